/*
 * Represents a product event whose meta action is fixed to download, created either by Jackson
 * through the annotated constructor or through the nested builder. The builder gathers nine
 * optional values in mutable fields, with chained setters that each overwrite one field. build
 * passes all nine to the constructor, which adds EventMetaAction.DOWNLOAD and hands everything to
 * EventProduct. Any value not set before build arrives as null. Because of the class-level
 * NON_NULL rule, Jackson leaves those null properties out of the JSON it writes.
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
 * meta action as 'Download' according to TRAAC model.
 *
 * The idea is that when an event has a business meaning as "product" downloaded then you could use
 * EventDownload. For that use the builder
 * e.g.
 * EventDownload eventDownload = EventDownload.builder("CoreProductEventDownload").....build()
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventDownload extends EventProduct {

    /**
     * Serves both Jackson deserialization and build. The meta action is not a parameter, so every
     * instance created through this constructor carries DOWNLOAD.
     */
    @JsonCreator
    public EventDownload(final String eventExternalName,
                       final EventOriginator eventOriginator,
                       final BusinessDomainType primaryBusinessDomainObjectType,
                       final List<Context> contexts,
                       final List<RelatedEvent> relatedEvents,
                       final List<RelatedDomainObject> relatedDomainObjects,
                       final List<PiiKeyValue> metadata,
                       final String eventAction,
                       final UiLocation eventUiLocation) {
        // DOWNLOAD is inserted after metadata and before eventAction. The string eventAction stays
        // a separate value from the fixed meta action.
        super(eventExternalName, eventOriginator, primaryBusinessDomainObjectType,
                contexts, relatedEvents, relatedDomainObjects, metadata,
                EventMetaAction.DOWNLOAD, eventAction, eventUiLocation);
    }

    /**
     * Only the external name is required to start. For example,
     * builder("CoreProductEventDownload").build() yields an event with that name and null for all
     * other constructor arguments.
     */
    public static EventDownloadBuilder builder(final String eventExternalName) {
        return new EventDownloadBuilder(eventExternalName);
    }

    /**
     * A mutable argument holder with no validation. It keeps the references it is given, and
     * repeated build calls each produce a new EventDownload from the current field values.
     */
    public static class EventDownloadBuilder {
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
         * Package-private, so callers outside this package must start from EventDownload.builder.
         */
        EventDownloadBuilder(final String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }

        /**
         * Overrides the name given to builder; only the value present at build time is used.
         */
        public EventDownloadBuilder eventExternalName(final String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }

        public EventDownloadBuilder eventOriginator(final EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        public EventDownloadBuilder primaryBusinessDomainObjectType(final BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        public EventDownloadBuilder contexts(final List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }

        public EventDownloadBuilder relatedEvents(final List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        public EventDownloadBuilder relatedDomainObjects(final List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        public EventDownloadBuilder metadata(final List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        public EventDownloadBuilder eventAction(final String eventAction) {
            this.eventAction = eventAction;
            return this;
        }

        public EventDownloadBuilder eventUiLocation(final UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }

        public EventDownload build() {
            // The argument order must match the constructor. Because eventExternalName and
            // eventAction share the String type, a mix-up here would compile and silently exchange
            // the two values.
            return new EventDownload(eventExternalName, eventOriginator, primaryBusinessDomainObjectType,
                    contexts, relatedEvents, relatedDomainObjects, metadata,
                    eventAction, eventUiLocation);
        }

        @Override
        public String toString() {
            // Lists every field in its current state, with null for fields that were never set.
            return "EventDownload.EventDownloadBuilder(eventExternalName=" + eventExternalName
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
