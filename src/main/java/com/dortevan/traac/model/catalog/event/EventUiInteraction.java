/*
 * Base event for UI interactions. It fixes the meta action to UI_INTERACTION, lets the caller
 * choose the action string, and adds an optional UI element serialized under the key ui-element.
 * The accept and dismiss subclasses call this constructor with a constant action. Direct use goes
 * through buildUiInteraction, whose builder feeds every collected field into the same constructor
 * in build(). Any field not supplied stays null and, because of NON_NULL, is left out of the
 * serialized JSON.
 */
package com.dortevan.traac.model.catalog.event;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.dortevan.traac.model.BusinessDomainType;
import com.dortevan.traac.model.Context;
import com.dortevan.traac.model.EventMetaAction;
import com.dortevan.traac.model.EventOriginator;
import com.dortevan.traac.model.PiiKeyValue;
import com.dortevan.traac.model.RelatedDomainObject;
import com.dortevan.traac.model.RelatedEvent;
import com.dortevan.traac.model.UiElement;
import com.dortevan.traac.model.UiLocation;
import lombok.ToString;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({})
public class EventUiInteraction extends EventProduct {
    // This is a string constant. The constructor passes the enum value
    // EventMetaAction.UI_INTERACTION to the parent, not this string.
    public static final String EVENT_META_ACTION = "ui-interaction";

    // The getter and setter carry the same hyphenated name, so reading and writing JSON use one
    // key.
    @JsonProperty("ui-element")
    private UiElement uiElement;

    // Subclasses call this constructor with their own fixed action. The meta action is not a
    // parameter, so it is UI_INTERACTION for this class and every subclass.
    @JsonCreator
    public EventUiInteraction(String eventExternalName,
                              EventOriginator eventOriginator,
                              BusinessDomainType primaryBusinessDomainObjectType,
                              List<Context> contexts,
                              List<RelatedEvent> relatedEvents,
                              List<RelatedDomainObject> relatedDomainObjects,
                              List<PiiKeyValue> metadata,
                              String eventAction,
                              UiLocation eventUiLocation,
                              UiElement uiElement) {
        super(eventExternalName,
              eventOriginator,
              primaryBusinessDomainObjectType,
              contexts,
              relatedEvents,
              relatedDomainObjects,
              metadata,
              EventMetaAction.UI_INTERACTION,
              eventAction,
              eventUiLocation);
        this.uiElement = uiElement;
    }

    // Named differently from the subclasses' static builder(String). Under Java's hiding rules, a
    // parent static method with that signature would clash with theirs, because their return types
    // are unrelated builder classes.
    public static EventUiInteractionBuilder buildUiInteraction(String eventExternalName) {
        return new EventUiInteractionBuilder(eventExternalName);
    }

    @JsonProperty("ui-element")
    public UiElement getUiElement() {
        return uiElement;
    }

    @JsonProperty("ui-element")
    public void setUiElement(UiElement uiElement) {
        this.uiElement = uiElement;
    }

    // Unlike the subclass builders, this builder has no setter for the name, so the name passed to
    // buildUiInteraction cannot be changed afterwards. The action must be set here, or it stays
    // null.
    @ToString
    public static class EventUiInteractionBuilder {
        private String eventExternalName;
        private EventOriginator eventOriginator;
        private BusinessDomainType primaryBusinessDomainObjectType;
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<RelatedDomainObject> relatedDomainObjects;
        private List<PiiKeyValue> metadata;
        private String eventAction;
        private UiLocation eventUiLocation;
        private UiElement uiElement;

        EventUiInteractionBuilder(String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }

        public EventUiInteractionBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        public EventUiInteractionBuilder primaryBusinessDomainObjectType(BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        /**
         * Stores the caller's list reference without copying it.
         */
        public EventUiInteractionBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }

        public EventUiInteractionBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        public EventUiInteractionBuilder relatedDomainObjects(List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        public EventUiInteractionBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        /**
         * The action is a free-form string and nothing checks it. For example, passing "accept"
         * still produces an EventUiInteraction, not an EventUiAccept.
         */
        public EventUiInteractionBuilder eventAction(String eventAction) {
            this.eventAction = eventAction;
            return this;
        }

        public EventUiInteractionBuilder eventUiLocation(UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }

        /**
         * If this is never called, the element stays null and, under NON_NULL, the ui-element key
         * is not written.
         */
        public EventUiInteractionBuilder uiElement(UiElement uiElement) {
            this.uiElement = uiElement;
            return this;
        }

        /**
         * Each call builds a new event from the current values, and list fields are shared with
         * the builder.
         */
        public EventUiInteraction build() {
            return new EventUiInteraction(
                    this.eventExternalName,
                    this.eventOriginator,
                    this.primaryBusinessDomainObjectType,
                    this.contexts,
                    this.relatedEvents,
                    this.relatedDomainObjects,
                    this.metadata,
                    this.eventAction,
                    this.eventUiLocation,
                    this.uiElement);
        }
    }

}
