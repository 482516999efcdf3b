/*
 * Models the system event that marks a session's end, with its external name fixed to
 * EVENT_EXTERNAL_NAME and its originator fixed to SYSTEM. Callers and Jackson supply only
 * contexts, related events and metadata; the builder gathers these three and build() forwards them
 * to the constructor, which hands them to EventSystem.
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
 * System event indicating the session has ended.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class EventSessionEnd extends EventSystem {

    /**
     * External name of this event.
    */
	public static final String EVENT_EXTERNAL_NAME = "session_end";
	/**
	 * Metadata key for the session duration.
	 */
	public static final String META_SESSION_DURATION_SECONDS = "session_duration";

    /**
     * Jackson reads only these three lists; any name or originator in the JSON cannot reach this
     * constructor.
     */
    @JsonCreator
    public EventSessionEnd(List<Context> contexts, List<RelatedEvent> relatedEvents, List<PiiKeyValue> metadata) {
        // The primary business domain type and the related domain objects are passed as null, so
        // with NON_NULL they never appear in serialized output.
        super(EVENT_EXTERNAL_NAME, EventOriginator.SYSTEM, null, contexts, relatedEvents, null, metadata);
    }

    /**
     * No arguments are needed because the name and originator are fixed by the constructor.
     */
    public static EventSessionEndBuilder builder() {
        return new EventSessionEndBuilder();
    }

    @NoArgsConstructor(access = AccessLevel.PACKAGE)
    @ToString
    public static class EventSessionEndBuilder {
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<PiiKeyValue> metadata;

        public EventSessionEndBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }

        public EventSessionEndBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        public EventSessionEndBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        /**
         * Unset lists reach the constructor as null; the references given to the setters are
         * passed on without copying.
         */
        public EventSessionEnd build() {
            return new EventSessionEnd(contexts, relatedEvents, metadata);
        }

    }

}
