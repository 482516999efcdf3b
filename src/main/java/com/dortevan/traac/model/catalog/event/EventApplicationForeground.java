/*
 * Models the system-originated "application_foreground" event, fixing its external name and SYSTEM
 * originator. Contexts, related events and metadata reach the EventSystem constructor either from
 * Jackson, through the creator constructor, or from the nested builder. In the builder, setters
 * store the lists and build() calls the constructor with them.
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
 * Properties that are null, including any list the caller never set, do not appear in the JSON
 * output.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventApplicationForeground extends EventSystem {

    public static final String EVENT_EXTERNAL_NAME = "application_foreground";

    @JsonCreator
    public EventApplicationForeground(List<Context> contexts,
                                      List<RelatedEvent> relatedEvents,
                                      List<PiiKeyValue> metadata) {

        // The third and sixth arguments are passed as null for every instance. Only the caller's
        // three lists differ between events.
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
    public static EventApplicationForegroundBuilder builder() {

        return new EventApplicationForegroundBuilder();
    }
    
    /**
     * Each setter returns the same builder so calls can be chained. Unset lists stay null, and a
     * later call to the same setter overwrites the earlier value.
     */
    public static class EventApplicationForegroundBuilder {
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<PiiKeyValue> metadata;
        
        EventApplicationForegroundBuilder() {}
        
        public EventApplicationForegroundBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }
        
        public EventApplicationForegroundBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }
        
        public EventApplicationForegroundBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }
        
        public EventApplicationForeground build() {
            return new EventApplicationForeground(contexts, relatedEvents, metadata);
        }
        
        public String toString() {
            return "EventApplicationForeground.EventApplicationForegroundBuilder(contexts=" + this.contexts + ", relatedEvents=" + this.relatedEvents + ", metadata=" + this.metadata + ")";
        }
    }
}
