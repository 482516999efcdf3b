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

import java.util.List;

/**
 * {@link EventProduct Event} producers use the UIShow event meta action for events
 * that indicate one or more information elements are displayed in the UI.
 * Unlike the {@link EventUiInteraction Interaction} :
 * <ol>
 * <li> The UIShow is not related to any particular input action by a human user
 * <li> The human user may not be involved at all.
 * <li> However, there still needs to be a person using the product, albeit passively.
 * </ol>
 *
 * @see Event
 * @see EventProduct
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("ui-element")
public class EventUiShow extends EventProduct {

    /**
     * Identifies which UI element was Shown.
     */
    @JsonProperty("ui-element")
    private UiElement uiElement;

    /**
     * Instantiates an EventUiShow Event...passing constants from this class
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
     * @param uiElement                   Identifies which UI element was Shown.
     */
    @JsonCreator
    public EventUiShow(String eventExternalName,
                       EventOriginator eventOriginator,
                       BusinessDomainType primaryBusinessDomainObjectType,
                       List<Context> contexts,
                       List<RelatedEvent> relatedEvents,
                       List<RelatedDomainObject> relatedDomainObjects,
                       List<PiiKeyValue> metadata,
                       String eventAction,
                       UiLocation eventUiLocation,
                       UiElement uiElement) {
        // The meta action is always UI_SHOW. eventAction stays caller-supplied and may be null.
        // The arguments follow the EventProduct call, with eventAction before eventUiLocation.
        super(eventExternalName, eventOriginator, primaryBusinessDomainObjectType, contexts, relatedEvents,
                relatedDomainObjects, metadata, EventMetaAction.UI_SHOW, eventAction, eventUiLocation);
        // Stored after the superclass is built, without checks. A null element is accepted, and
        // under NON_NULL the "ui-element" key is then omitted.
        this.uiElement = uiElement;
    }


    /**
     * Starts a builder with the external name set. The builder's eventExternalName(String) can
     * replace it before build(). Pass null when the domain object type alone describes the event.
     */
    public static EventUiShowBuilder builder(String eventExternalName) {
        return new EventUiShowBuilder(eventExternalName);
    }

    /**
     * Gets the {@code UiElement} for the specific UI component that member is describing.
     *
     * @return The {@code UiElement} indicating the UI component that was shown
     */
    @JsonProperty("ui-element")
    public UiElement getUiElement() {
        return uiElement;
    }

    /**
     * Sets the UI element for the specific UI component that member is describing.
     *
     * @param uiElement A representation of the UI element that was shown
     */
    @JsonProperty("ui-element")
    public void setUiElement(UiElement uiElement) {
        // Replaces the element after construction, so a built event is still mutable. Setting null
        // drops "ui-element" from later serialized output.
        this.uiElement = uiElement;
    }


    /**
     * No field is required or validated, so any value left unset reaches the constructor as null.
     * Each build() call makes a separate event.
     */
    public static class EventUiShowBuilder {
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

        /**
         * Package-private, so code outside this package obtains a builder only through
         * EventUiShow.builder(String).
         */
        EventUiShowBuilder(String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }

        /**
         * Overrides the name given to builder(String). The last value set before build() wins.
         */
        public EventUiShowBuilder eventExternalName(String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }

        public EventUiShowBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        public EventUiShowBuilder primaryBusinessDomainObjectType(BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        public EventUiShowBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }

        public EventUiShowBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        public EventUiShowBuilder relatedDomainObjects(List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        public EventUiShowBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        public EventUiShowBuilder eventAction(String eventAction) {
            this.eventAction = eventAction;
            return this;
        }

        public EventUiShowBuilder eventUiLocation(UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }

        public EventUiShowBuilder uiElement(UiElement uiElement) {
            this.uiElement = uiElement;
            return this;
        }

        /**
         * The arguments are positional. eventExternalName and eventAction are both Strings, so
         * swapping them compiles but mislabels the event. eventUiLocation and uiElement differ in
         * type, so a swap between those two would not compile.
         */
        public EventUiShow build() {
            return new EventUiShow(eventExternalName, eventOriginator, primaryBusinessDomainObjectType, contexts, relatedEvents, relatedDomainObjects, metadata, eventAction, eventUiLocation, uiElement);
        }

        @Override
        public String toString() {
            return "EventUiShow.EventUiShowBuilder(eventExternalName=" + this.eventExternalName + ", eventOriginator=" + this.eventOriginator + ", primaryBusinessDomainObjectType=" + this.primaryBusinessDomainObjectType + ", contexts=" + this.contexts + ", relatedEvents=" + this.relatedEvents + ", relatedDomainObjects=" + this.relatedDomainObjects + ", metadata=" + this.metadata + ", eventAction=" + this.eventAction + ", eventUiLocation=" + this.eventUiLocation + ", uiElement=" + this.uiElement + ")";
        }
    }
}
