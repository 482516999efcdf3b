/*
 * Represents an authentication event whose action is always the string "logout", created by
 * Jackson through the annotated constructor or by code through the nested builder. Callers cannot
 * supply an action. Instead they may give a success flag and a user object besides the common
 * event fields. Chained builder setters fill ten mutable fields, and build hands them to the
 * constructor, which adds EVENT_ACTION and passes everything to EventAuthenticate. Anything not
 * set arrives as null, and the NON_NULL rule leaves null properties out of the JSON that Jackson
 * writes.
 */
package com.dortevan.traac.model.catalog.event;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.dortevan.traac.model.BusinessDomainObject;
import com.dortevan.traac.model.BusinessDomainType;
import com.dortevan.traac.model.Context;
import com.dortevan.traac.model.EventOriginator;
import com.dortevan.traac.model.PiiKeyValue;
import com.dortevan.traac.model.RelatedDomainObject;
import com.dortevan.traac.model.RelatedEvent;
import com.dortevan.traac.model.UiLocation;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventLogout extends EventAuthenticate {

    /**
     * Used by every EventLogout as its event action. It is public and static, so it can be read
     * without creating an instance.
     */
    public static final String EVENT_ACTION = "logout";

    /**
     * Shared by Jackson deserialization and build. With no action parameter, every instance built
     * here reports "logout".
     */
    @JsonCreator
    public EventLogout(final String eventExternalName,
                      final EventOriginator eventOriginator,
                      final BusinessDomainType primaryBusinessDomainObjectType,
                      final List<Context> contexts,
                      final List<RelatedEvent> relatedEvents,
                      final List<RelatedDomainObject> relatedDomainObjects,
                      final List<PiiKeyValue> metadata,
                      final UiLocation eventUiLocation,
                      final Boolean success,
                      final BusinessDomainObject user) {
        // EVENT_ACTION is placed after metadata, ahead of eventUiLocation, success and user, in
        // the EventAuthenticate call.
        super(eventExternalName, eventOriginator, primaryBusinessDomainObjectType,
                contexts, relatedEvents, relatedDomainObjects, metadata,
                EVENT_ACTION, eventUiLocation, success, user);
    }

    /**
     * Starts with only the name set. For example, builder("CoreLogout").build() passes null for
     * success, user and every other field.
     */
    public static EventLogoutBuilder builder(final String eventExternalName) {
        return new EventLogoutBuilder(eventExternalName);
    }

    /**
     * Holds the arguments exactly as given until build. Repeated builds each create a new
     * EventLogout from the values present at that time.
     */
    public static class EventLogoutBuilder {
        private List<Context> contexts;
        private EventOriginator eventOriginator;
        private UiLocation eventUiLocation;
        private List<PiiKeyValue> metadata;
        private BusinessDomainType primaryBusinessDomainObjectType;
        private List<RelatedDomainObject> relatedDomainObjects;
        private List<RelatedEvent> relatedEvents;
        /**
         * Boxed Boolean: when success is never called it stays null rather than false, and build
         * forwards that null.
         */
        private Boolean success;
        private BusinessDomainObject user;
        private String eventExternalName;

        /**
         * Package-private, so code in other packages must use EventLogout.builder.
         */
        EventLogoutBuilder(final String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }

        /**
         * Overrides the name from builder; the last value set before build is used.
         */
        public EventLogoutBuilder eventExternalName(final String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }

        public EventLogoutBuilder eventOriginator(final EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        public EventLogoutBuilder primaryBusinessDomainObjectType(final BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        public EventLogoutBuilder contexts(final List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }

        public EventLogoutBuilder relatedEvents(final List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        public EventLogoutBuilder relatedDomainObjects(final List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        public EventLogoutBuilder metadata(final List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        public EventLogoutBuilder eventUiLocation(final UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }

        public EventLogoutBuilder success(final Boolean success) {
            this.success = success;
            return this;
        }

        public EventLogoutBuilder user(final BusinessDomainObject user) {
            this.user = user;
            return this;
        }

        public EventLogout build() {
            // The argument order must follow the constructor, ending with eventUiLocation, success
            // and user.
            return new EventLogout(eventExternalName, eventOriginator, primaryBusinessDomainObjectType,
                    contexts, relatedEvents, relatedDomainObjects, metadata,
                    eventUiLocation, success, user);
        }

        @Override
        public String toString() {
            // Reports the builder's current fields, including success and user, with null for
            // those never set.
            return "EventLogout.EventLogoutBuilder(eventExternalName=" + eventExternalName
                    + ", eventOriginator=" + eventOriginator
                    + ", primaryBusinessDomainObjectType=" + primaryBusinessDomainObjectType
                    + ", contexts=" + contexts
                    + ", relatedEvents=" + relatedEvents
                    + ", relatedDomainObjects=" + relatedDomainObjects
                    + ", metadata=" + metadata
                    + ", eventUiLocation=" + eventUiLocation
                    + ", success=" + success
                    + ", user=" + user + ")";
        }
    }
}
