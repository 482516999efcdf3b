package com.dortevan.traac.model.catalog.event;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.dortevan.traac.model.BusinessDomainType;
import com.dortevan.traac.model.Context;
import com.dortevan.traac.model.EventClass;
import com.dortevan.traac.model.EventCore;
import com.dortevan.traac.model.EventMetaAction;
import com.dortevan.traac.model.EventOriginator;
import com.dortevan.traac.model.PiiKeyValue;
import com.dortevan.traac.model.RelatedDomainObject;
import com.dortevan.traac.model.RelatedEvent;
import com.dortevan.traac.model.UiLocation;

import java.util.List;

/**
 * The type Event product
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "event-meta-action", "event-action", "ui-location" })
public class EventProduct extends EventCore {

    // @JsonPropertyOrder puts these three properties first, in the listed order, before the
    // inherited ones. The meta action is held as a String, not an EventMetaAction, so the JSON
    // carries the text that toString() returned.
    @JsonProperty("event-meta-action")
    private String eventMetaAction;
    @JsonProperty("event-action")
    private String eventAction;
    @JsonProperty("ui-location")
    private UiLocation eventUiLocation;

    /**
     * Instantiates a new Event product
     *
     * @param eventExternalName                the event external name
     * @param eventOriginator                  the event originator
     * @param primaryBusinessDomainObjectType  the primary business domain object type
     * @param contexts                         the contexts
     * @param relatedEvents                    the related events
     * @param relatedDomainObjects             the related domain objects
     * @param metadata                         the metadata
     * @param eventMetaAction                  the event meta action
     * @param eventAction                      the event action
     * @param eventUiLocation                  the event ui location
     */
    @JsonCreator
    public EventProduct(String eventExternalName, EventOriginator eventOriginator,
                        BusinessDomainType primaryBusinessDomainObjectType,
                        List<Context> contexts, List<RelatedEvent> relatedEvents,
                        List<RelatedDomainObject> relatedDomainObjects, List<PiiKeyValue> metadata,
                        EventMetaAction eventMetaAction, String eventAction,
                        UiLocation eventUiLocation) {
        // The class is always PRODUCT here, so EventPrint, EventProduce and EventRefresh share it
        // and differ only in meta action.
        super(EventClass.PRODUCT,eventExternalName,eventOriginator,
              primaryBusinessDomainObjectType,contexts,relatedEvents,relatedDomainObjects,metadata);
        // eventMetaAction must not be null, because calling toString() on null throws
        // NullPointerException and no object is produced. The stored text is exactly what
        // EventMetaAction.toString() returns.
        this.eventMetaAction = eventMetaAction.toString();
        this.eventAction = eventAction;
        this.eventUiLocation = eventUiLocation;
    }

    /**
     * Builder product event product builder.
     *
     * @param eventExternalName the event external name
     * @return the event product builder
     */
    public static EventProductBuilder builderProduct(String eventExternalName) {
        // Keep this name distinct from builder(String). EventPrint and EventRefresh declare a
        // static builder(String) with unrelated return types, and Java rejects a hiding static
        // method whose return type is not substitutable.
        return new EventProductBuilder(eventExternalName);
    }

    /**
     * Gets event meta action.
     *
     * @return the event meta action
     */
    @JsonProperty("event-meta-action")
    public String getEventMetaAction() {
        return eventMetaAction;
    }

    /**
     * Sets event meta action.
     *
     * @param eventMetaAction the event meta action
     */
    @JsonProperty("event-meta-action")
    public void setEventMetaAction(String eventMetaAction) {
        // Any string is accepted, with no check against EventMetaAction. This can replace the
        // fixed value a subclass set at construction.
        this.eventMetaAction = eventMetaAction;
    }

    /**
     * Gets event action.
     *
     * @return the event action
     */
    @JsonProperty("event-action")
    public String getEventAction() {
        return eventAction;
    }

    /**
     * Sets event action.
     *
     * @param eventAction the event action
     */
    @JsonProperty("event-action")
    public void setEventAction(String eventAction) {
        this.eventAction = eventAction;
    }

    /**
     * Gets event ui location.
     *
     * @return the event ui location
     */
    @JsonProperty("ui-location")
    public UiLocation getEventUiLocation() {
        return eventUiLocation;
    }

    /**
     * Sets event ui location.
     *
     * @param eventUiLocation the event ui location
     */
    @JsonProperty("ui-location")
    public void setEventUiLocation(UiLocation eventUiLocation) {
        this.eventUiLocation = eventUiLocation;
    }

    /**
     * The type Event product builder.
     */
    public static class EventProductBuilder {
        private String eventExternalName;
        private EventOriginator eventOriginator;
        private BusinessDomainType primaryBusinessDomainObjectType;
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<RelatedDomainObject> relatedDomainObjects;
        private List<PiiKeyValue> metadata;
        /**
         * The builder keeps the enum and converts it to text only in the constructor. A null here
         * therefore fails at build(), not at the setter.
         */
        private EventMetaAction eventMetaAction;
        private String eventAction;
        private UiLocation eventUiLocation;

        /**
         * Instantiates a new Event product builder
         *
         * @param eventExternalName the event external name
         */
        EventProductBuilder(String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }

        /**
         * Event external name event product builder.
         *
         * @param eventExternalName the event external name
         * @return the event product builder
         */
        public EventProductBuilder eventExternalName(String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }

        /**
         * Event originator event product builder.
         *
         * @param eventOriginator the event originator
         * @return the event product builder
         */
        public EventProductBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        /**
         * Primary business domain object type event product builder.
         *
         * @param primaryBusinessDomainObjectType the primary business domain object type
         * @return the event product builder
         */
        public EventProductBuilder primaryBusinessDomainObjectType(
                BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        /**
         * Contexts event product builder.
         *
         * @param contexts the contexts
         * @return the event product builder
         */
        public EventProductBuilder contexts(List<Context> contexts) {
            // The caller's list reference is kept rather than copied. Changes made before build()
            // are visible in the event.
            this.contexts = contexts;
            return this;
        }

        /**
         * Related events event product builder.
         *
         * @param relatedEvents the related events
         * @return the event product builder
         */
        public EventProductBuilder relatedEvents(
                List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        /**
         * Related domain objects event product builder.
         *
         * @param relatedDomainObjects the related domain objects
         * @return the event product builder
         */
        public EventProductBuilder relatedDomainObjects(
                List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        /**
         * Metadata event product builder.
         *
         * @param metadata the metadata
         * @return the event product builder
         */
        public EventProductBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        /**
         * Event meta action event product builder.
         *
         * @param eventMetaAction the event meta action
         * @return the event product builder
         */
        public EventProductBuilder eventMetaAction(EventMetaAction eventMetaAction) {
            // This value is required. Leaving it unset, or setting null, makes build() throw
            // NullPointerException.
            this.eventMetaAction = eventMetaAction;
            return this;
        }

        /**
         * Event action event product builder.
         *
         * @param eventAction the event action
         * @return the event product builder
         */
        public EventProductBuilder eventAction(String eventAction) {
            this.eventAction = eventAction;
            return this;
        }

        /**
         * Event ui location event product builder.
         *
         * @param eventUiLocation the event ui location
         * @return the event product builder
         */
        public EventProductBuilder eventUiLocation(UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }

        /**
         * Build event product.
         *
         * @return the event product
         */
        public EventProduct build() {
            // Throws NullPointerException if eventMetaAction was never set. All other fields may
            // still be null, and each call creates a new event.
            return new EventProduct(eventExternalName, eventOriginator,
                                    primaryBusinessDomainObjectType, contexts,
                                    relatedEvents, relatedDomainObjects, metadata, eventMetaAction,
                                    eventAction, eventUiLocation);
        }

        /**
         * Shows the meta action as the enum value held by the builder, after the prefix
         * "EventProduct.EventProductBuilder(".
         */
        @Override
        public String toString() {
            return "EventProduct.EventProductBuilder(eventExternalName=" + this.eventExternalName +
                   ", eventOriginator=" + this.eventOriginator +
                   ", primaryBusinessDomainObjectType=" +
                   this.primaryBusinessDomainObjectType + ", contexts=" + this.contexts +
                   ", relatedEvents=" +
                   this.relatedEvents + ", relatedDomainObjects=" + this.relatedDomainObjects +
                   ", metadata=" +
                   this.metadata + ", eventMetaAction=" + this.eventMetaAction +
                   ", eventAction=" + this.eventAction +
                   ", eventUiLocation=" + this.eventUiLocation + ")";
        }
    }
}
