/*
 * Represents a product event whose meta action is fixed to express interest on. Instances come
 * from Jackson through the annotated constructor or from code through the nested builder. The
 * builder holds nine values in mutable fields, with chained setters that each replace one field
 * and return the same builder. build forwards those values to the constructor, which passes them
 * to EventProduct along with EventMetaAction.EXPRESS_INTEREST_ON. Setter calls are optional and
 * may come in any order, and unset values arrive as null. The class-level NON_NULL rule drops
 * null-valued properties from the JSON that Jackson writes.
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
 * meta action as 'Express Interest On' according to TRAAC model.
 *
 * The idea is that when an event has a business meaning as "product" express interest on then you could use
 * EventExpressInterestOn. For that use the builder
 * e.g.
 * EventExpressInterestOn eventInterestOn = EventExpressInterestOn.builder("CoreProductEventExpressInterestOn").....build()
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventExpressInterestOn extends EventProduct {

    /**
     * Used by Jackson when deserializing and by build. Since the meta action is not accepted as an
     * argument, every instance made here gets EXPRESS_INTEREST_ON.
     */
    @JsonCreator
    public EventExpressInterestOn(final String eventExternalName,
                                  final EventOriginator eventOriginator,
                                  final BusinessDomainType primaryBusinessDomainObjectType,
                                  final List<Context> contexts,
                                  final List<RelatedEvent> relatedEvents,
                                  final List<RelatedDomainObject> relatedDomainObjects,
                                  final List<PiiKeyValue> metadata,
                                  final String eventAction,
                                  final UiLocation eventUiLocation) {
        // The fixed meta action sits between metadata and eventAction in the EventProduct call.
        // The caller's eventAction text is passed through alongside it, not in place of it.
        super(eventExternalName, eventOriginator, primaryBusinessDomainObjectType,
                contexts, relatedEvents, relatedDomainObjects, metadata,
                EventMetaAction.EXPRESS_INTEREST_ON, eventAction, eventUiLocation);
    }

    /**
     * Seeds the builder with the external name. For example,
     * builder("CoreProductEventExpressInterestOn").build() creates an event with that name,
     * EXPRESS_INTEREST_ON, and null for the remaining constructor arguments.
     */
    public static EventExpressInterestOnBuilder builder(final String eventExternalName) {
        return new EventExpressInterestOnBuilder(eventExternalName);
    }

    /**
     * Keeps each value exactly as passed, including list references, until build. One builder may
     * be built several times, and each call yields a new EventExpressInterestOn reflecting the
     * fields at that moment.
     */
    public static class EventExpressInterestOnBuilder {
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
         * Package-private, so code outside this package obtains a builder only through
         * EventExpressInterestOn.builder.
         */
        EventExpressInterestOnBuilder(final String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }

        /**
         * Lets a caller change the name set by builder; whichever value is current at build time
         * is used.
         */
        public EventExpressInterestOnBuilder eventExternalName(final String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }

        public EventExpressInterestOnBuilder eventOriginator(final EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        public EventExpressInterestOnBuilder primaryBusinessDomainObjectType(final BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        public EventExpressInterestOnBuilder contexts(final List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }

        public EventExpressInterestOnBuilder relatedEvents(final List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        public EventExpressInterestOnBuilder relatedDomainObjects(final List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        public EventExpressInterestOnBuilder metadata(final List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        public EventExpressInterestOnBuilder eventAction(final String eventAction) {
            this.eventAction = eventAction;
            return this;
        }

        public EventExpressInterestOnBuilder eventUiLocation(final UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }

        public EventExpressInterestOn build() {
            // These arguments must stay in the constructor's parameter order. eventExternalName
            // and eventAction are both Strings, so exchanging them would compile and quietly swap
            // the two values.
            return new EventExpressInterestOn(eventExternalName, eventOriginator, primaryBusinessDomainObjectType,
                    contexts, relatedEvents, relatedDomainObjects, metadata,
                    eventAction, eventUiLocation);
        }

        @Override
        public String toString() {
            // Describes the builder, not a built event, printing each field and null for fields
            // never set.
            return "EventExpressInterestOn.EventExpressInterestOnBuilder(eventExternalName=" + eventExternalName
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
