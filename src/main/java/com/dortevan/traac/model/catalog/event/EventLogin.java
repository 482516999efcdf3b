/*
 * Represents an authentication event whose action is always the string "login", created by Jackson
 * through the annotated constructor or by code through the nested builder. Unlike the product
 * events, it takes no eventAction from callers and adds a success flag and a user object. The
 * builder's ten fields are filled by chained setters. build passes them to the constructor, which
 * inserts EVENT_ACTION and forwards everything to EventAuthenticate. Fields left unset arrive as
 * null, and the class-level NON_NULL rule keeps such properties out of the JSON that Jackson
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
public class EventLogin extends EventAuthenticate {

    /**
     * Passed to EventAuthenticate as the event action for every EventLogin. Being public and
     * static, it can be read without an instance.
     */
    public static final String EVENT_ACTION = "login";

    /**
     * Used both by Jackson and by build. The constructor has no action parameter, so the action is
     * always "login".
     */
    @JsonCreator
    public EventLogin(final String eventExternalName,
                      final EventOriginator eventOriginator,
                      final BusinessDomainType primaryBusinessDomainObjectType,
                      final List<Context> contexts,
                      final List<RelatedEvent> relatedEvents,
                      final List<RelatedDomainObject> relatedDomainObjects,
                      final List<PiiKeyValue> metadata,
                      final UiLocation eventUiLocation,
                      final Boolean success,
                      final BusinessDomainObject user) {
        // EVENT_ACTION takes the position after metadata, and then eventUiLocation, success and
        // user follow it to EventAuthenticate.
        super(eventExternalName, eventOriginator, primaryBusinessDomainObjectType,
                contexts, relatedEvents, relatedDomainObjects, metadata,
                EVENT_ACTION, eventUiLocation, success, user);
    }

    /**
     * Example: builder("CoreLogin").build() sets only the name, leaving success, user and the
     * other fields null.
     */
    public static EventLoginBuilder builder(final String eventExternalName) {
        return new EventLoginBuilder(eventExternalName);
    }

    /**
     * Stores the constructor arguments as given and can be built repeatedly; each build creates a
     * new EventLogin from the current values.
     */
    public static class EventLoginBuilder {
        private List<Context> contexts;
        private EventOriginator eventOriginator;
        private UiLocation eventUiLocation;
        private List<PiiKeyValue> metadata;
        private BusinessDomainType primaryBusinessDomainObjectType;
        private List<RelatedDomainObject> relatedDomainObjects;
        private List<RelatedEvent> relatedEvents;
        /**
         * Boxed, so besides true and false it can remain null when success is never called, and
         * that null is passed on by build.
         */
        private Boolean success;
        private BusinessDomainObject user;
        private String eventExternalName;

        /**
         * Package-private, so outside this package builders come only from EventLogin.builder.
         */
        EventLoginBuilder(final String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }

        /**
         * Replaces the name set by builder; the value present at build time wins.
         */
        public EventLoginBuilder eventExternalName(final String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }

        public EventLoginBuilder eventOriginator(final EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        public EventLoginBuilder primaryBusinessDomainObjectType(final BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        public EventLoginBuilder contexts(final List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }

        public EventLoginBuilder relatedEvents(final List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        public EventLoginBuilder relatedDomainObjects(final List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        public EventLoginBuilder metadata(final List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        public EventLoginBuilder eventUiLocation(final UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }

        public EventLoginBuilder success(final Boolean success) {
            this.success = success;
            return this;
        }

        public EventLoginBuilder user(final BusinessDomainObject user) {
            this.user = user;
            return this;
        }

        public EventLogin build() {
            // The order must match the constructor: the three list types and the trailing
            // UiLocation, Boolean and BusinessDomainObject each occupy fixed positions.
            return new EventLogin(eventExternalName, eventOriginator, primaryBusinessDomainObjectType,
                    contexts, relatedEvents, relatedDomainObjects, metadata,
                    eventUiLocation, success, user);
        }

        @Override
        public String toString() {
            // Prints every field, including success and user, with null for anything never set.
            return "EventLogin.EventLoginBuilder(eventExternalName=" + eventExternalName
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
