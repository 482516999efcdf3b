/*
 * Models the system-originated "application_first_launch" event. The external name and the SYSTEM
 * originator are fixed, and the two other non-list arguments to EventSystem are null. The caller
 * supplies only contexts, related events and metadata, through Jackson's creator constructor or
 * through the builder, whose build() calls that same constructor.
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
 * NON_NULL makes Jackson skip any property that is null at serialization time, including lists
 * left unset by the builder.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventApplicationFirstLaunch extends EventSystem {

    public static final String EVENT_EXTERNAL_NAME = "application_first_launch";

    @JsonCreator
    public EventApplicationFirstLaunch(List<Context> contexts,
                                       List<RelatedEvent> relatedEvents,
                                       List<PiiKeyValue> metadata) {
        // Argument order must match the EventSystem constructor. Only the fourth, fifth and
        // seventh positions carry caller data.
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
    public static EventApplicationFirstLaunchBuilder builder() {

        return new EventApplicationFirstLaunchBuilder();
    }
    
    /**
     * There are no defaults: build() with no setters called yields an event whose three lists are
     * all null. The builder is not synchronized, and its fields can be changed again after
     * build().
     */
    public static class EventApplicationFirstLaunchBuilder {
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<PiiKeyValue> metadata;
        
        EventApplicationFirstLaunchBuilder() {}
        
        public EventApplicationFirstLaunchBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }
        
        public EventApplicationFirstLaunchBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }
        
        public EventApplicationFirstLaunchBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }
        
        public EventApplicationFirstLaunch build() {
            return new EventApplicationFirstLaunch(contexts, relatedEvents, metadata);
        }
        
        public String toString() {
            return "EventApplicationFirstLaunch.EventApplicationFirstLaunchBuilder(contexts=" + this.contexts + ", relatedEvents=" + this.relatedEvents + ", metadata=" + this.metadata + ")";
        }
    }
}
