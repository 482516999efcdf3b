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
 * {@link EventProduct Event} producers use the Update meta event action to
 * indicate a domain object or an object within a domain has been updated.
 * In reference to the primary Business Domain Object there may be more
 * than one Update events for a given Event External Name expressed or implied
 * (where the name may be {@code null}) by the {@link EventProduct Event ID}.
 *
 * @see Event
 * @see EventProduct
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventUpdate extends EventProduct {

    /**
     * Instantiates an EventUpdate Event ... passing constants from this class
     * to indicate certain predefined settings.<p>
     *
     * @param eventExternalName           An external namespace specific identifier for
     *                                    the event that will be
     *                                    produced, note that an empty value is not
     *                                    permitted as this would render
     *                                    the event to be essentially unique and
     *                                    therefore not useful for the
     *                                    purpose of consolidating analytics. This can be
     *                                    {@code null} if the Event stands
     *                                    alone and is fully "described" by being combined
     *                                    with the {@code primaryBusinessDomainObjectType}.
     * @param eventOriginator             The originator of the event
     * @param primaryBusinessDomainObjectType     To what is this event related? Null is permitted.
     * @param contexts                    An optional list of contextual data for this event
     * @param relatedEvents               An optional list of events that are related to this event
     * @param relatedDomainObjects        An optional list of Related Domain Objects that are related to this event
     * @param metadata                    An optional list of metadata values related to the payload
     * @param eventAction                 String representation of the event action
     * @param eventUiLocation             Parent information already encoded in these classes which is
     *                                    relevant to this instance
     */
    @JsonCreator
    public EventUpdate(String eventExternalName,
                       EventOriginator eventOriginator,
                       BusinessDomainType primaryBusinessDomainObjectType,
                       List<Context> contexts,
                       List<RelatedEvent> relatedEvents,
                       List<RelatedDomainObject> relatedDomainObjects,
                       List<PiiKeyValue> metadata,
                       String eventAction,
                       UiLocation eventUiLocation) {
        // Only the meta action is fixed, to UPDATE. EventUpdate adds no fields of its own, so
        // every other argument passes straight through to EventProduct in the order shown.
        super(eventExternalName, eventOriginator, primaryBusinessDomainObjectType, contexts, relatedEvents,
                relatedDomainObjects, metadata, EventMetaAction.UPDATE, eventAction, eventUiLocation);
    }

    /**
     * Starts a builder with the external name set. The builder's eventExternalName(String) can
     * replace it before build(). Null is accepted when the domain object type alone describes the
     * event.
     */
    public static EventUpdateBuilder builder(String eventExternalName) {
        return new EventUpdateBuilder(eventExternalName);
    }

    /**
     * Mirrors the constructor's arguments one to one. No field is required or validated, so
     * anything left unset reaches the constructor as null.
     */
    public static class EventUpdateBuilder {
        private String eventExternalName;
        private EventOriginator eventOriginator;
        private BusinessDomainType primaryBusinessDomainObjectType;
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<RelatedDomainObject> relatedDomainObjects;
        private List<PiiKeyValue> metadata;
        private String eventAction;
        private UiLocation eventUiLocation;

        /**
         * Package-private, so code outside this package must go through
         * EventUpdate.builder(String).
         */
        EventUpdateBuilder(String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }

        /**
         * Overrides the name given to builder(String). The last value set before build() is the
         * one used.
         */
        public EventUpdateBuilder eventExternalName(String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }

        public EventUpdateBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        public EventUpdateBuilder primaryBusinessDomainObjectType(BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        public EventUpdateBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }

        public EventUpdateBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        public EventUpdateBuilder relatedDomainObjects(List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        public EventUpdateBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        public EventUpdateBuilder eventAction(String eventAction) {
            this.eventAction = eventAction;
            return this;
        }

        public EventUpdateBuilder eventUiLocation(UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }

        /**
         * The arguments are positional. eventExternalName and eventAction are both Strings, so a
         * swap between them compiles but mislabels the event. Each call creates a separate
         * EventUpdate from the current values.
         */
        public EventUpdate build() {
            return new EventUpdate(eventExternalName, eventOriginator, primaryBusinessDomainObjectType, contexts, relatedEvents, relatedDomainObjects, metadata, eventAction, eventUiLocation);
        }

        @Override
        public String toString() {
            // Prints every builder field in declaration order. Unset fields appear as "null".
            return "EventUpdate.EventUpdateBuilder(eventExternalName=" + this.eventExternalName + ", eventOriginator=" + this.eventOriginator + ", primaryBusinessDomainObjectType=" + this.primaryBusinessDomainObjectType + ", contexts=" + this.contexts + ", relatedEvents=" + this.relatedEvents + ", relatedDomainObjects=" + this.relatedDomainObjects + ", metadata=" + this.metadata + ", eventAction=" + this.eventAction + ", eventUiLocation=" + this.eventUiLocation + ")";
        }
    }
}
