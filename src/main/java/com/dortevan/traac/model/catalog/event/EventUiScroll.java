package com.dortevan.traac.model.catalog.event;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.dortevan.traac.model.BusinessDomainType;
import com.dortevan.traac.model.Context;
import com.dortevan.traac.model.EventOriginator;
import com.dortevan.traac.model.PiiKeyValue;
import com.dortevan.traac.model.RelatedDomainObject;
import com.dortevan.traac.model.RelatedEvent;
import com.dortevan.traac.model.UiElement;
import com.dortevan.traac.model.UiLocation;

import java.util.List;

/**
 * Model object which describes a Scroll interaction event.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventUiScroll extends EventUiInteraction {

    /**
     * The action used for every scroll event. The constructor passes it to the superclass itself,
     * so neither the constructor nor the builder accepts an action.
     */
    public static final String EVENT_ACTION = "scroll";

    /**
     * Instantiates an Interaction ... passing constants from this class to the superclass
     * EventUiInteraction Interaction to indicate certain predefined settings.<p>
     *
     * @param eventExternalName An external namespace specific identifier for the event that will be
     *                          produced, note that an empty value is not permitted as this would render
     *                          the event to be essentially unique and therefore not useful for the
     *                          purpose of consolidating analytics. This can be {@code null} if the Event stands
     *                          alone and is fully "described" by being combined with the {@code primaryBusinessDomainObjectType}.
     * @param eventOriginator             The originator of the event
     * @param primaryBusinessDomainObjectType     To what is this event related? Null is permitted.
     * @param contexts                    An optional list of contextual data for this event
     * @param relatedEvents               An optional list of events that are related to this event
     * @param relatedDomainObjects        An optional list of Related Domain Objects that are related to this event
     * @param metadata                    An optional list of metadata values related to the payload
     * @param eventUiLocation             Parent information already encoded in these classes which is relevant to this instance
     * @param uiElement                   Identifies the unique UI Element that was interacted with
     */
    @JsonCreator
    public EventUiScroll(String eventExternalName,
                         EventOriginator eventOriginator,
                         BusinessDomainType primaryBusinessDomainObjectType,
                         List<Context> contexts,
                         List<RelatedEvent> relatedEvents,
                         List<RelatedDomainObject> relatedDomainObjects,
                         List<PiiKeyValue> metadata,
                         UiLocation eventUiLocation,
                         UiElement uiElement) {
        // EVENT_ACTION goes where other events take a caller-supplied action, and the meta action
        // is left to EventUiInteraction. The arguments follow EventUiInteraction's order:
        // metadata, then the action, then eventUiLocation and uiElement.
        super(eventExternalName, eventOriginator, primaryBusinessDomainObjectType, contexts, relatedEvents, relatedDomainObjects,
                metadata, EVENT_ACTION, eventUiLocation, uiElement);
    }

    /**
     * Starts a builder with the external name set. The builder's eventExternalName(String) method
     * can still replace it before build().
     */
    public static EventUiScrollBuilder builder(String eventExternalName) {
        return new EventUiScrollBuilder(eventExternalName);
    }

    /**
     * No field is required or validated, so unset values reach the constructor as null. build()
     * can be called repeatedly to make separate events from the current values.
     */
    public static class EventUiScrollBuilder {
        private String eventExternalName;
        private EventOriginator eventOriginator;
        private BusinessDomainType primaryBusinessDomainObjectType;
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<RelatedDomainObject> relatedDomainObjects;
        private List<PiiKeyValue> metadata;
        private UiLocation eventUiLocation;
        private UiElement uiElement;

        /**
         * Package-private, so code outside this package must go through
         * EventUiScroll.builder(String).
         */
        EventUiScrollBuilder(String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }

        /**
         * Overrides the name given to builder(String). The last value set before build() is the
         * one used.
         */
        public EventUiScrollBuilder eventExternalName(String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }

        public EventUiScrollBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        public EventUiScrollBuilder primaryBusinessDomainObjectType(BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        public EventUiScrollBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }

        public EventUiScrollBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        public EventUiScrollBuilder relatedDomainObjects(List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        public EventUiScrollBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        public EventUiScrollBuilder eventUiLocation(UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }

        public EventUiScrollBuilder uiElement(UiElement uiElement) {
            this.uiElement = uiElement;
            return this;
        }

        /**
         * A positional call with no action argument, because the constructor always supplies
         * EVENT_ACTION.
         */
        public EventUiScroll build() {
            return new EventUiScroll(eventExternalName, eventOriginator, primaryBusinessDomainObjectType, contexts, relatedEvents, relatedDomainObjects, metadata, eventUiLocation, uiElement);
        }

        @Override
        public String toString() {
            return "EventUiScroll.EventUiScrollBuilder(eventExternalName=" + this.eventExternalName + ", eventOriginator=" + this.eventOriginator + ", primaryBusinessDomainObjectType=" + this.primaryBusinessDomainObjectType + ", contexts=" + this.contexts + ", relatedEvents=" + this.relatedEvents + ", relatedDomainObjects=" + this.relatedDomainObjects + ", metadata=" + this.metadata + ", eventUiLocation=" + this.eventUiLocation + ", uiElement=" + this.uiElement + ")";
        }
    }
}
