/*
 * Models an event where an application sets a property or quality of a domain object. The
 * constructor passes all caller values to EventProduct and fixes the meta action to
 * EventMetaAction.SET. EventSetBuilder gathers the nine arguments through chained setters,
 * starting from the external name given to builder(String), and build() hands them to the
 * constructor in one positional call. Values never set stay null and, under NON_NULL, are left out
 * when Jackson serializes the event.
 */
package com.dortevan.traac.model.catalog.event;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.dortevan.traac.model.BusinessDomainType;
import com.dortevan.traac.model.Context;
import com.dortevan.traac.model.EventMetaAction;
import com.dortevan.traac.model.EventOriginator;
import com.dortevan.traac.model.PiiKeyValue;
import com.dortevan.traac.model.RelatedDomainObject;
import com.dortevan.traac.model.RelatedEvent;
import com.dortevan.traac.model.UiLocation;

import java.util.List;

import lombok.ToString;

/**
 * Event for an application setting a domain object property or quality.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class EventSet extends EventProduct {

    /**
     * Jackson deserializes through this constructor; build() calls it by position, so the two
     * String parameters, eventExternalName and eventAction, must keep their order.
     */
    @JsonCreator
    public EventSet(String eventExternalName, EventOriginator eventOriginator, BusinessDomainType primaryBusinessDomainObjectType,
        List<Context> contexts, List<RelatedEvent> relatedEvents, List<RelatedDomainObject> relatedDomainObjects, List<PiiKeyValue> metadata,
        String eventAction, UiLocation eventUiLocation) {
        // SET is fixed here rather than taken from input, while the caller's eventAction String
        // travels beside it as a separate value.
        super(eventExternalName, eventOriginator, primaryBusinessDomainObjectType, contexts, relatedEvents, relatedDomainObjects, metadata,
        		EventMetaAction.SET, eventAction, eventUiLocation);
    }

    /**
     * The external name is the only value required to start; without further setters, build()
     * produces an event with every other field null.
     */
    public static EventSetBuilder builder(String eventExternalName) {
        return new EventSetBuilder(eventExternalName);
    }

    @ToString
    public static class EventSetBuilder {
        /**
         * Initialized by the builder's constructor; the other fields start null until their
         * setters are called, and repeated calls overwrite earlier values.
         */
        private String eventExternalName;
        private EventOriginator eventOriginator;
        private BusinessDomainType primaryBusinessDomainObjectType;
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<RelatedDomainObject> relatedDomainObjects;
        private List<PiiKeyValue> metadata;
        private String eventAction;
        private UiLocation eventUiLocation;

        EventSetBuilder(String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }

        /**
         * Replaces the name given to builder(String).
         */
        public EventSetBuilder eventExternalName(String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }

        public EventSetBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        public EventSetBuilder primaryBusinessDomainObjectType(BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        /**
         * The list is stored by reference without copying, so the caller's later edits are still
         * visible when build() runs.
         */
        public EventSetBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }

        public EventSetBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        public EventSetBuilder relatedDomainObjects(List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        public EventSetBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }
        
        public EventSetBuilder eventAction(String eventAction) {
            this.eventAction = eventAction;
            return this;
        }

        public EventSetBuilder eventUiLocation(UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }
        /**
         * Can be called repeatedly; each call creates a new EventSet from the current values, and
         * all such events receive the same list references.
         */
        public EventSet build() {
            return new EventSet(eventExternalName, eventOriginator, primaryBusinessDomainObjectType, contexts, relatedEvents,
                relatedDomainObjects, metadata, eventAction, eventUiLocation);
        }

    }

}
