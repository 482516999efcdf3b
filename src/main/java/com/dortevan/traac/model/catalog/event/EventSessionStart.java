/*
 * Models the system event that marks a session's start; its external name and SYSTEM originator
 * are fixed in the constructor. Only contexts, related events and metadata vary, collected by the
 * builder and forwarded by build() to the constructor, which passes them to EventSystem with nulls
 * for the domain fields.
 */
package com.dortevan.traac.model.catalog.event;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.dortevan.traac.model.Context;
import com.dortevan.traac.model.EventOriginator;
import com.dortevan.traac.model.PiiKeyValue;
import com.dortevan.traac.model.RelatedEvent;

import java.util.List;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * System event indicating the session has started.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class EventSessionStart extends EventSystem {
    /**
     * External name of this event.
    */
   public static final String EVENT_EXTERNAL_NAME = "session_start";

    /**
     * Jackson fills only these three lists, so the event name always comes from
     * EVENT_EXTERNAL_NAME rather than from input.
     */
    @JsonCreator
    public EventSessionStart(List<Context> contexts, List<RelatedEvent> relatedEvents, List<PiiKeyValue> metadata) {
        // Nulls stand in for the primary domain type and related domain objects, and NON_NULL
        // drops both from serialized output.
        super(EVENT_EXTERNAL_NAME, EventOriginator.SYSTEM, null, contexts, relatedEvents, null, metadata);
    }

    /**
     * The builder starts with all three lists null.
     */
    public static EventSessionStartBuilder builder() {
        return new EventSessionStartBuilder();
    }

    @NoArgsConstructor(access = AccessLevel.PACKAGE)
    @ToString
    public static class EventSessionStartBuilder {
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<PiiKeyValue> metadata;

        public EventSessionStartBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }

        public EventSessionStartBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        public EventSessionStartBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        /**
         * Each call builds a new event from the lists currently held, using the same references
         * the setters received.
         */
        public EventSessionStart build() {
            return new EventSessionStart(contexts, relatedEvents, metadata);
        }

    }

}
