/*
 * Represents a product event whose meta action is fixed to delete, created either by Jackson
 * through the annotated constructor or by code through the nested builder. The builder keeps nine
 * values in mutable fields. Each setter overwrites one field and returns the same builder, so
 * calls can be chained. build hands every field to the constructor, which forwards them to
 * EventProduct together with EventMetaAction.DELETE. No setter has to be called before build, and
 * their order does not matter; a field never set reaches the constructor as null. The class-level
 * NON_NULL rule keeps null-valued properties out of the JSON that Jackson writes.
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
 * An implementation of the {@link EventProduct} abstract class. This implementation define
 * meta action as 'delete' according to TRAAC model.
 *
 * The idea is that when an event has a business meaning as "product" deleted then you could use
 * EventDelete. For that use the builder
 * e.g.
 * EventDelete eventDelete = EventDelete.builder("CoreProductEventDelete").....build()
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventDelete extends EventProduct {

    /**
     * Jackson uses this constructor when reading JSON, and build calls it as well. It has no meta
     * action parameter, so no caller can give an EventDelete any meta action other than DELETE.
     */
    @JsonCreator
    public EventDelete(final String eventExternalName,
                       final EventOriginator eventOriginator,
                       final BusinessDomainType primaryBusinessDomainObjectType,
                       final List<Context> contexts,
                       final List<RelatedEvent> relatedEvents,
                       final List<RelatedDomainObject> relatedDomainObjects,
                       final List<PiiKeyValue> metadata,
                       final String eventAction,
                       final UiLocation eventUiLocation) {
        // EventMetaAction.DELETE is slotted between metadata and eventAction, so the caller's
        // free-form eventAction string and the fixed meta action reach EventProduct as separate
        // arguments.
        super(eventExternalName, eventOriginator, primaryBusinessDomainObjectType,
                contexts, relatedEvents, relatedDomainObjects, metadata,
                EventMetaAction.DELETE, eventAction, eventUiLocation);
    }

    /**
     * Example: builder("CoreProductEventDelete").build() passes that name, DELETE and null for
     * every other constructor argument.
     */
    public static EventDeleteBuilder builder(final String eventExternalName) {
        return new EventDeleteBuilder(eventExternalName);
    }

    /**
     * Holds the constructor arguments until build and stores each reference exactly as given. It
     * can be built more than once, and each build creates a new EventDelete from the field values
     * at that moment.
     */
    public static class EventDeleteBuilder {
        private List<Context> contexts;
        private String eventAction;
        private EventOriginator eventOriginator;
        private UiLocation eventUiLocation;
        private List<PiiKeyValue> metadata;
        private BusinessDomainType primaryBusinessDomainObjectType;
        private List<RelatedDomainObject> relatedDomainObjects;
        private List<RelatedEvent> relatedEvents;
        private String eventExternalName;

        /**
         * Package-private, so code outside this package can reach it only through
         * EventDelete.builder.
         */
        EventDeleteBuilder(final String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }

        /**
         * Replaces the name passed to builder; the last value set before build is the one used.
         */
        public EventDeleteBuilder eventExternalName(final String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }

        public EventDeleteBuilder eventOriginator(final EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        public EventDeleteBuilder primaryBusinessDomainObjectType(final BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        public EventDeleteBuilder contexts(final List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }

        public EventDeleteBuilder relatedEvents(final List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        public EventDeleteBuilder relatedDomainObjects(final List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        public EventDeleteBuilder metadata(final List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        public EventDeleteBuilder eventAction(final String eventAction) {
            this.eventAction = eventAction;
            return this;
        }

        public EventDeleteBuilder eventUiLocation(final UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }

        public EventDelete build() {
            // The arguments must follow the constructor's parameter order. eventExternalName and
            // eventAction are both Strings, so swapping them here would still compile but would
            // put each value in the other's place.
            return new EventDelete(eventExternalName, eventOriginator, primaryBusinessDomainObjectType,
                    contexts, relatedEvents, relatedDomainObjects, metadata,
                    eventAction, eventUiLocation);
        }

        @Override
        public String toString() {
            // Shows the builder's current state with every field, printing unset ones as null; it
            // does not reflect any built event.
            return "EventDelete.EventDeleteBuilder(eventExternalName=" + eventExternalName
                    + ", eventOriginator=" + eventOriginator
                    + ", primaryBusinessDomainObjectType=" + primaryBusinessDomainObjectType
                    + ", contexts=" + contexts
                    + ", relatedEvents=" + relatedEvents
                    + ", relatedDomainObjects=" + relatedDomainObjects
                    + ", metadata=" + metadata
                    + ", eventAction=" + eventAction
                    + ", eventUiLocation=" + eventUiLocation + ")";
        }
    }
}
