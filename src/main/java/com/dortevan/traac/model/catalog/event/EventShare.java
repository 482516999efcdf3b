/*
 * Models an event where the user shares an object, extending EventProduce with its action always
 * set to EVENT_ACTION. The constructor accepts every other value from Jackson or the builder and
 * forwards it to EventProduce together with that constant. EventShareBuilder starts from the
 * external name given to builder(String), collects the remaining eight values through chained
 * setters, and build() passes them positionally to the constructor; unset values stay null and
 * NON_NULL omits them from serialized output.
 */
package com.dortevan.traac.model.catalog.event;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.dortevan.traac.model.BusinessDomainType;
import com.dortevan.traac.model.Context;
import com.dortevan.traac.model.EventOriginator;
import com.dortevan.traac.model.PiiKeyValue;
import com.dortevan.traac.model.RelatedDomainObject;
import com.dortevan.traac.model.RelatedEvent;
import com.dortevan.traac.model.UiLocation;

import java.util.List;

import lombok.ToString;

/**
 * Event for an application where the user shares an object.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class EventShare extends EventProduce{

    /**
     * Event action used for all share events.
    */
	public static final String EVENT_ACTION = "share";

    /**
     * No eventAction parameter exists, so JSON input cannot change the action of a share event.
     */
    @JsonCreator
    public EventShare(String eventExternalName, EventOriginator eventOriginator,
        BusinessDomainType primaryBusinessDomainObjectType, List<Context> contexts, List<RelatedEvent> relatedEvents,
        List<RelatedDomainObject> relatedDomainObjects, List<PiiKeyValue> metadata, UiLocation eventUiLocation) {
        // EVENT_ACTION takes the action slot between metadata and eventUiLocation, so every
        // instance carries the same action.
        super(eventExternalName, eventOriginator, primaryBusinessDomainObjectType, contexts, relatedEvents, relatedDomainObjects, metadata,
            EVENT_ACTION, eventUiLocation);
    }

    /**
     * Starting with only a name, build() yields an event whose other caller-supplied fields are
     * null.
     */
    public static EventShareBuilder builder(String eventExternalName) {
        return new EventShareBuilder(eventExternalName);
    }

    @ToString
    public static class EventShareBuilder {
        /**
         * Set by the builder's constructor and replaceable by its setter; every other field begins
         * null, and the last setter call wins.
         */
        private String eventExternalName;
        private EventOriginator eventOriginator;
        private BusinessDomainType primaryBusinessDomainObjectType;
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<RelatedDomainObject> relatedDomainObjects;
        private List<PiiKeyValue> metadata;
        private UiLocation eventUiLocation;

        EventShareBuilder(String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }
        
        public EventShareBuilder eventExternalName(String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }

        public EventShareBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        public EventShareBuilder primaryBusinessDomainObjectType(BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        /**
         * The list reference is stored as given, not copied, so edits the caller makes before
         * build() are carried into the event.
         */
        public EventShareBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }

        public EventShareBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        public EventShareBuilder relatedDomainObjects(List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        public EventShareBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }
        
        /**
         * Unlike the search and set builders there is no eventAction setter, because the
         * constructor fixes the action.
         */
        public EventShareBuilder eventUiLocation(UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }
        /**
         * Each call creates a new EventShare from the builder's current values; repeated calls
         * give every event the same list references.
         */
        public EventShare build() {
            return new EventShare(eventExternalName, eventOriginator, primaryBusinessDomainObjectType, contexts, relatedEvents,
                relatedDomainObjects, metadata, eventUiLocation);
        }

    }

}
