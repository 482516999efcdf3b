/*
 * Represents a UI interaction whose action is always "dismiss", specializing EventUiInteraction in
 * the same way the accept event does. The Jackson constructor takes no action argument and passes
 * EVENT_ACTION to the parent, which in turn fixes the meta action. The nested builder gathers
 * every other field and calls that constructor in build(), so events built in code and events read
 * from JSON end up with the same fixed action.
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
public class EventUiDismiss extends EventUiInteraction {
    /**
     * Passed as the action by the constructor below; it is public, so other code can compare an
     * event's action with it.
     */
    public static final String EVENT_ACTION = "dismiss";

    /**
     * Without an action parameter, neither JSON input nor a caller can change the action this
     * instance starts with.
     */
    @JsonCreator
    public EventUiDismiss(String eventExternalName,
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
     * Returns this class's own builder type. A plain EventUiInteraction from buildUiInteraction
     * would not carry this fixed action unless the caller set it.
     */
    public static EventUiDismissBuilder builder(String eventExternalName) {
        return new EventUiDismissBuilder(eventExternalName);
    }

    /**
     * The builder has no eventAction field, which is why the action stays fixed; Lombok's toString
     * shows every field, including metadata.
     */
    @ToString
    public static class EventUiDismissBuilder {
        private String eventExternalName;
        private EventOriginator eventOriginator;
        private BusinessDomainType primaryBusinessDomainObjectType;
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<RelatedDomainObject> relatedDomainObjects;
        private List<PiiKeyValue> metadata;
        private UiLocation eventUiLocation;
        private UiElement uiElement;

        EventUiDismissBuilder(String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }

        /**
         * Replaces the name set when the builder was created; the last call wins.
         */
        public EventUiDismissBuilder eventExternalName(String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }

        public EventUiDismissBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        public EventUiDismissBuilder primaryBusinessDomainObjectType(BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        /**
         * The builder keeps the caller's list object as is, so later changes to it before build()
         * are passed on.
         */
        public EventUiDismissBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }

        public EventUiDismissBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        public EventUiDismissBuilder relatedDomainObjects(List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        public EventUiDismissBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        public EventUiDismissBuilder eventUiLocation(UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }

        public EventUiDismissBuilder uiElement(UiElement uiElement) {
            this.uiElement = uiElement;
            return this;
        }

        /**
         * Each call builds a fresh event from the current values, with null for any field never
         * set; the action comes from the constructor.
         */
        public EventUiDismiss build() {
            return new EventUiDismiss(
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
