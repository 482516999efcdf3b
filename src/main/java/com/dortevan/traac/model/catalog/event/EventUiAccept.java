/*
 * Represents a UI interaction whose action is always "accept", as a thin subclass of
 * EventUiInteraction. Neither the Jackson constructor nor the nested builder takes an action; both
 * pass EVENT_ACTION up instead, so neither JSON input nor calling code can choose a different
 * action. The meta action comes from the parent's constructor. The builder holds the parent's
 * fields except the action and passes them to this constructor in build().
 */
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
import lombok.ToString;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventUiAccept extends EventUiInteraction {
    /**
     * This is the value the constructor passes as the action; because it is public and static,
     * code can compare against it without an instance.
     */
    public static final String EVENT_ACTION = "accept";

    /**
     * The parameter list has no action, so every instance created here, whether by Jackson or by
     * the builder, starts with EVENT_ACTION as its action.
     */
    @JsonCreator
    public EventUiAccept(String eventExternalName,
                         EventOriginator eventOriginator,
                         BusinessDomainType primaryBusinessDomainObjectType,
                         List<Context> contexts,
                         List<RelatedEvent> relatedEvents,
                         List<RelatedDomainObject> relatedDomainObjects,
                         List<PiiKeyValue> metadata,
                         UiLocation eventUiLocation,
                         UiElement uiElement) {
        super(eventExternalName,
              eventOriginator,
              primaryBusinessDomainObjectType,
              contexts,
              relatedEvents,
              relatedDomainObjects,
              metadata,
              EVENT_ACTION,
              eventUiLocation,
              uiElement);
    }

    /**
     * Returns this class's own builder. Using EventUiInteraction.buildUiInteraction instead would
     * produce a plain EventUiInteraction with whatever action the caller set.
     */
    public static EventUiAcceptBuilder builder(String eventExternalName) {
        return new EventUiAcceptBuilder(eventExternalName);
    }

    /**
     * This builder has no eventAction field or setter, which keeps the action fixed for events
     * built through it; Lombok's toString prints all the fields.
     */
    @ToString
    public static class EventUiAcceptBuilder {
        private String eventExternalName;
        private EventOriginator eventOriginator;
        private BusinessDomainType primaryBusinessDomainObjectType;
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<RelatedDomainObject> relatedDomainObjects;
        private List<PiiKeyValue> metadata;
        private UiLocation eventUiLocation;
        private UiElement uiElement;

        EventUiAcceptBuilder(String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }

        /**
         * Overwrites the name passed to builder(...).
         */
        public EventUiAcceptBuilder eventExternalName(String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }

        public EventUiAcceptBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        public EventUiAcceptBuilder primaryBusinessDomainObjectType(BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        /**
         * Stores the list reference as given; no copy is made.
         */
        public EventUiAcceptBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }

        public EventUiAcceptBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        public EventUiAcceptBuilder relatedDomainObjects(List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        public EventUiAcceptBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        public EventUiAcceptBuilder eventUiLocation(UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }

        public EventUiAcceptBuilder uiElement(UiElement uiElement) {
            this.uiElement = uiElement;
            return this;
        }

        /**
         * Each call creates a new event. Any field that was never set goes to the constructor as
         * null, and the constructor, not the builder, supplies the action.
         */
        public EventUiAccept build() {
            return new EventUiAccept(
                    this.eventExternalName,
                    this.eventOriginator,
                    this.primaryBusinessDomainObjectType,
                    this.contexts,
                    this.relatedEvents,
                    this.relatedDomainObjects,
                    this.metadata,
                    this.eventUiLocation,
                    this.uiElement);
        }
    }

}
