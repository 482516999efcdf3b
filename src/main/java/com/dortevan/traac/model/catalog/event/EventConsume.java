/*
 * Models a product event for consumption, pinning the meta action to EventMetaAction.CONSUME.
 * Every other field, including the external name and the free-form eventAction, comes from the
 * caller. Data enters either through the Jackson creator constructor or through builder(name). The
 * builder's setters fill fields that build() forwards positionally to the EventProduct
 * constructor. The class declares no fields of its own.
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

/**
 * Any field left null, for instance eventUiLocation when its builder setter is never called, is
 * omitted from the serialized JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventConsume extends EventProduct {

    @JsonCreator
    public EventConsume(String eventExternalName,
                        EventOriginator eventOriginator,
                        BusinessDomainType primaryBusinessDomainObjectType,
                        List<Context> contexts,
                        List<RelatedEvent> relatedEvents,
                        List<RelatedDomainObject> relatedDomainObjects,
                        List<PiiKeyValue> metadata,
                        String eventAction,
                        UiLocation eventUiLocation) {
        // Only the eighth argument is fixed. For example, builder("n").eventAction("play").build()
        // yields meta action CONSUME with eventAction "play"; without the eventAction call, the
        // action stays null.
        super(
                eventExternalName,
                eventOriginator,
                primaryBusinessDomainObjectType,
                contexts,
                relatedEvents,
                relatedDomainObjects,
                metadata,
                EventMetaAction.CONSUME,
                eventAction,
                eventUiLocation);
    }

    /**
     * Builder for our Event.
     * @param eventExternalName eventExternalName
     * @return builder
     */
    public static EventConsumeBuilder builder(String eventExternalName) {

        // The name passed here is stored in the builder and can still be replaced by
        // eventExternalName() before build().
        return new EventConsumeBuilder(eventExternalName);
    }
    
    /**
     * Builder fields match the constructor parameters one to one. None has a default except the
     * external name supplied to builder().
     */
    public static class EventConsumeBuilder {
        private String eventExternalName;
        private EventOriginator eventOriginator;
        private BusinessDomainType primaryBusinessDomainObjectType;
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<RelatedDomainObject> relatedDomainObjects;
        private List<PiiKeyValue> metadata;
        private String eventAction;
        private UiLocation eventUiLocation;
        
        /**
         * The constructor is package-private, so code outside this package must start from
         * builder(String).
         */
        EventConsumeBuilder(String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }
        
        public EventConsumeBuilder eventExternalName(String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }
        
        public EventConsumeBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }
        
        public EventConsumeBuilder primaryBusinessDomainObjectType(BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }
        
        public EventConsumeBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }
        
        public EventConsumeBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }
        
        public EventConsumeBuilder relatedDomainObjects(List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }
        
        public EventConsumeBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }
        
        public EventConsumeBuilder eventAction(String eventAction) {
            this.eventAction = eventAction;
            return this;
        }
        
        public EventConsumeBuilder eventUiLocation(UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }
        
        public EventConsume build() {
            // Arguments go by position. eventExternalName and eventAction are both Strings, so
            // swapping them would compile and silently exchange the name and the action.
            return new EventConsume(
                    eventExternalName, eventOriginator, primaryBusinessDomainObjectType, contexts, relatedEvents,
                     relatedDomainObjects, metadata, eventAction, eventUiLocation);
        }

        /**
         * Prints every builder field, including those still null, which appear as "null". The text
         * is useful for checking which setters were called.
         */
        public String toString() {
            return "EventConsume.EventConsumeBuilder(eventExternalName=" + this.eventExternalName + ", eventOriginator=" + this.eventOriginator + ", primaryBusinessDomainObjectType=" + this.primaryBusinessDomainObjectType + ", contexts=" + this.contexts + ", relatedEvents=" + this.relatedEvents + ", relatedDomainObjects=" + this.relatedDomainObjects + ", metadata=" + this.metadata + ", eventAction=" + this.eventAction + ", eventUiLocation=" + this.eventUiLocation + ")";
        }
    }
}
