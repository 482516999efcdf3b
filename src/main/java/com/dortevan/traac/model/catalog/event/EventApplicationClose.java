/*
 * Models the system-originated "application_close" event, with its originator fixed to
 * EventOriginator.SYSTEM. Contexts, related events and metadata come from the caller, either
 * through Jackson's creator constructor or the nested builder. The builder forwards them
 * positionally to this constructor, and the constructor passes them on to EventSystem.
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
 * A null list, for example metadata when the builder setter is never called, is omitted from the
 * serialized JSON rather than written as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventApplicationClose extends EventSystem {

    public static final String EVENT_EXTERNAL_NAME = "application_close";

    @JsonCreator
    public EventApplicationClose(List<Context> contexts,
                                 List<RelatedEvent> relatedEvents,
                                 List<PiiKeyValue> metadata) {
        // The name and originator are constants here, and the third and sixth arguments are always
        // null.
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
    public static EventApplicationCloseBuilder builder() {

        return new EventApplicationCloseBuilder();
    }
    
    public static class EventApplicationCloseBuilder {
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<PiiKeyValue> metadata;
        
        /**
         * The constructor is package-private, so code outside this package obtains a builder
         * through builder().
         */
        EventApplicationCloseBuilder() {}
        
        public EventApplicationCloseBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }
        
        public EventApplicationCloseBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }
        
        public EventApplicationCloseBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }
        
        public EventApplicationClose build() {
            return new EventApplicationClose(contexts, relatedEvents, metadata);
        }
        
        public String toString() {
            return "EventApplicationClose.EventApplicationCloseBuilder(contexts=" + this.contexts + ", relatedEvents=" + this.relatedEvents + ", metadata=" + this.metadata + ")";
        }
    }
}
