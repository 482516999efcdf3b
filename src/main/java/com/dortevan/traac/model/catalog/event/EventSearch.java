/*
 * Models a search event: the constructor forwards every caller-supplied value to EventProduct and
 * fixes the meta action to EventMetaAction.SEARCH, so neither Jackson input nor the builder can
 * choose it. EventSearchBuilder collects the nine constructor arguments through chained setters
 * and passes them all at once from build(). Only the external name is needed up front through
 * builder(String); every other value stays null until its setter runs, and the NON_NULL inclusion
 * makes Jackson omit null properties when serializing.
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
 * Event for search activities.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class EventSearch extends EventProduct {

    /**
     * Jackson uses this constructor when reading JSON, while build() calls it by position;
     * eventExternalName and eventAction are both String, so reordering them would silently swap
     * the two values.
     */
    @JsonCreator
    public EventSearch(String eventExternalName, EventOriginator eventOriginator, BusinessDomainType primaryBusinessDomainObjectType,
        List<Context> contexts, List<RelatedEvent> relatedEvents, List<RelatedDomainObject> relatedDomainObjects, List<PiiKeyValue> metadata,
        String eventAction, UiLocation eventUiLocation) {
        // SEARCH is slotted between metadata and eventAction, so the caller's eventAction is kept
        // as a separate String next to this fixed category.
        super(eventExternalName, eventOriginator, primaryBusinessDomainObjectType, contexts, relatedEvents, relatedDomainObjects, metadata,
        		EventMetaAction.SEARCH, eventAction, eventUiLocation);
    }

    /**
     * Calling build() straight after this factory yields an event whose only non-null value is the
     * external name.
     */
    public static EventSearchBuilder builder(String eventExternalName) {
        return new EventSearchBuilder(eventExternalName);
    }

    @ToString
    public static class EventSearchBuilder {
        /**
         * Apart from this name, each field starts null and is replaced by its setter, so with
         * repeated calls the last value wins.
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

        EventSearchBuilder(String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }

        /**
         * Overrides the name passed to builder(String); passing null here leaves the built event
         * without a name.
         */
        public EventSearchBuilder eventExternalName(String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }

        public EventSearchBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        public EventSearchBuilder primaryBusinessDomainObjectType(BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        /**
         * The list is kept by reference, not copied, so later changes the caller makes to it are
         * still seen by this builder at build() time.
         */
        public EventSearchBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }

        public EventSearchBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        public EventSearchBuilder relatedDomainObjects(List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        public EventSearchBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }
        
        public EventSearchBuilder eventAction(String eventAction) {
            this.eventAction = eventAction;
            return this;
        }

        public EventSearchBuilder eventUiLocation(UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }
        /**
         * build() may be called more than once; each call creates a new EventSearch from the
         * current field values, handing every event the same list references.
         */
        public EventSearch build() {
            return new EventSearch(eventExternalName, eventOriginator, primaryBusinessDomainObjectType, contexts, relatedEvents,
                relatedDomainObjects, metadata, eventAction, eventUiLocation);
        }

    }

}
