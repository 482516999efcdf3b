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
import com.dortevan.traac.model.UiLocation;

import java.util.List;

/**
 * {@link EventProduct Event} producers use the UINavigation event meta action for events
 * where a user "navigates" i.e. uses keyboard/mouse to MOVE from one UI location to another.
 *
 * @see Event
 * @see EventProduct
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"ui-location-from", "ui-location-to"})
public class EventUiNavigation extends EventProduct {

    /**
     * From where did the navigation happen?
     */
    @JsonProperty("ui-location-from")
    private UiLocation uiLocationFrom;

    /**
     * To where did the navigation take the user to?
     */
    @JsonProperty("ui-location-to")
    private UiLocation uiLocationTo;

    /**
     * Instantiates an EventUiNavigation ...passing constants from this class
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
     * @param eventUiLocation             Parent information already encoded in these classes which is relevant to this instance
     * @param uiLocationFrom              From where did the navigation happen?
     * @param uiLocationTo                To where did the navigation take the user to?
     */
    @JsonCreator
    public EventUiNavigation(String eventExternalName,
                             EventOriginator eventOriginator,
                             BusinessDomainType primaryBusinessDomainObjectType,
                             List<Context> contexts,
                             List<RelatedEvent> relatedEvents,
                             List<RelatedDomainObject> relatedDomainObjects,
                             List<PiiKeyValue> metadata,
                             String eventAction,
                             UiLocation eventUiLocation,
                             UiLocation uiLocationFrom,
                             UiLocation uiLocationTo) {
        // The meta action is always UI_NAVIGATION, so callers choose only the free-text
        // eventAction. The arguments follow the order of the EventProduct call, with the meta
        // action placed before eventAction and eventUiLocation.
        super(eventExternalName, eventOriginator, primaryBusinessDomainObjectType, contexts, relatedEvents,
                relatedDomainObjects, metadata, EventMetaAction.UI_NAVIGATION, eventAction, eventUiLocation);
        // Both locations are stored as given, without checks. Either may be null, and under
        // NON_NULL inclusion a null location is left out of the JSON rather than written as null.
        this.uiLocationFrom = uiLocationFrom;
        this.uiLocationTo = uiLocationTo;
    }

    // Starts a builder with the external name already set. This builder has no method to change
    // the name later, unlike the Scroll, Show and Update builders. Pass null when the domain
    // object type alone describes the event.
    public static EventUiNavigationBuilder builder(String eventExternalName) {
        return new EventUiNavigationBuilder(eventExternalName);
    }

    /**
     * Gets the current "from" {@code UiLocation} element for this nested {@code Event}.
     *
     * @return {@code UiLocation} for this event
     */
    @JsonProperty("ui-location-from")
    public UiLocation getUiLocationFrom() {
        return uiLocationFrom;
    }

    /**
     * Sets the "from" {@code UiLocation} element for this nested {@code Event}.
     *
     * @param uiLocationFrom The "from" {@code UiLocation} element for this event.
     */
    @JsonProperty("ui-location-from")
    public void setUiLocationFrom(UiLocation uiLocationFrom) {
        // Replaces the "from" location after construction, so an event is not fixed once built.
        // Setting null removes the "ui-location-from" key from later serialized output.
        this.uiLocationFrom = uiLocationFrom;
    }

    /**
     * Gets the current "to" {@code UiLocation} element for this nested {@code Event}.
     *
     * @return {@code UiLocation} for this event
     */
    @JsonProperty("ui-location-to")
    public UiLocation getUiLocationTo() {
        return uiLocationTo;
    }

    /**
     * Sets the "to" {@code UiLocation} element for this nested {@code Event}.
     *
     * @param uiLocationTo The "to" {@code UiLocation} element for this event.
     */
    @JsonProperty("ui-location-to")
    public void setUiLocationTo(UiLocation uiLocationTo) {
        // Replaces the "to" location after construction. Setting null removes the "ui-location-to"
        // key from later serialized output.
        this.uiLocationTo = uiLocationTo;
    }

    // Collects every constructor argument. No field is required or validated, so any value left
    // unset reaches the constructor as null. Each build() call makes a separate event from the
    // current values.
    public static class EventUiNavigationBuilder {
        private String eventExternalName;
        private EventOriginator eventOriginator;
        private BusinessDomainType primaryBusinessDomainObjectType;
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<RelatedDomainObject> relatedDomainObjects;
        private List<PiiKeyValue> metadata;
        private String eventAction;
        private UiLocation eventUiLocation;
        private UiLocation uiLocationFrom;
        private UiLocation uiLocationTo;

        /**
         * Package-private, so code outside this package can only get a builder through
         * EventUiNavigation.builder(String).
         */
        EventUiNavigationBuilder(String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }

        public EventUiNavigationBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        public EventUiNavigationBuilder primaryBusinessDomainObjectType(BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        public EventUiNavigationBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }

        public EventUiNavigationBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        public EventUiNavigationBuilder relatedDomainObjects(List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        public EventUiNavigationBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        public EventUiNavigationBuilder eventAction(String eventAction) {
            this.eventAction = eventAction;
            return this;
        }

        public EventUiNavigationBuilder eventUiLocation(UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }

        public EventUiNavigationBuilder uiLocationFrom(UiLocation uiLocationFrom) {
            this.uiLocationFrom = uiLocationFrom;
            return this;
        }

        public EventUiNavigationBuilder uiLocationTo(UiLocation uiLocationTo) {
            this.uiLocationTo = uiLocationTo;
            return this;
        }

        /**
         * The arguments are positional. eventUiLocation, uiLocationFrom and uiLocationTo share the
         * UiLocation type, and eventExternalName and eventAction are both Strings, so swapping two
         * of either still compiles but records the wrong value.
         */
        public EventUiNavigation build() {
            return new EventUiNavigation(eventExternalName, eventOriginator, primaryBusinessDomainObjectType, contexts, relatedEvents, relatedDomainObjects, metadata, eventAction, eventUiLocation, uiLocationFrom, uiLocationTo);
        }

        @Override
        public String toString() {
            // Prints every builder field in declaration order. Unset fields appear as "null".
            return "EventUiNavigation.EventUiNavigationBuilder(eventExternalName=" + this.eventExternalName + ", eventOriginator=" + this.eventOriginator + ", primaryBusinessDomainObjectType=" + this.primaryBusinessDomainObjectType + ", contexts=" + this.contexts + ", relatedEvents=" + this.relatedEvents + ", relatedDomainObjects=" + this.relatedDomainObjects + ", metadata=" + this.metadata + ", eventAction=" + this.eventAction + ", eventUiLocation=" + this.eventUiLocation + ", uiLocationFrom=" + this.uiLocationFrom + ", uiLocationTo=" + this.uiLocationTo + ")";
        }
    }
}
