/*
 * Models a system-originated event whose external name is always "application_background" and
 * whose originator is always EventOriginator.SYSTEM. Callers either let Jackson call the creator
 * constructor or fill the nested builder and call build(). build() passes contexts, related events
 * and metadata unchanged to the constructor, which hands them to the EventSystem constructor.
 */
package com.dortevan.traac.model.catalog.event;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.dortevan.traac.model.Context;
import com.dortevan.traac.model.EventOriginator;
import com.dortevan.traac.model.PiiKeyValue;
import com.dortevan.traac.model.RelatedEvent;

import java.util.List;

/**
 * Jackson leaves null properties out of the JSON. That includes the two arguments fixed to null
 * below and any list the builder never set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventApplicationBackground extends EventSystem {

    public static final String EVENT_EXTERNAL_NAME = "application_background";

    @JsonCreator
    public EventApplicationBackground(List<Context> contexts,
                                      List<RelatedEvent> relatedEvents,
                                      List<PiiKeyValue> metadata) {
        // The third and sixth arguments are always null, so only the three lists can vary between
        // instances.
        super(
                EVENT_EXTERNAL_NAME,
                EventOriginator.SYSTEM,
                null,
                contexts,
                relatedEvents,
                null,
                metadata);
    }

    /**
     * A builder for the Event.
     * @return builder
     */
    public static EventApplicationBackgroundBuilder builder() {

        return new EventApplicationBackgroundBuilder();
    }

    /**
     * A list not set before build() stays null and reaches the constructor as null. Each setter
     * stores the caller's list reference, and a repeated call replaces the earlier value.
     */
    public static class EventApplicationBackgroundBuilder {
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<PiiKeyValue> metadata;
        
        EventApplicationBackgroundBuilder() {}
        
        public EventApplicationBackgroundBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }
        
        public EventApplicationBackgroundBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }
        
        public EventApplicationBackgroundBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }
        
        public EventApplicationBackground build() {
            return new EventApplicationBackground(contexts, relatedEvents, metadata);
        }
        
        public String toString() {
            return "EventApplicationBackground.EventApplicationBackgroundBuilder(contexts=" + this.contexts + ", relatedEvents=" + this.relatedEvents + ", metadata=" + this.metadata + ")";
        }
    }
}
