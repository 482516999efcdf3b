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
 * The type Event produce
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventProduce extends EventProduct {

    /**
     * Instantiates a new Event produce
     *
     * @param eventExternalName                the event external name
     * @param eventOriginator                  the event originator
     * @param primaryBusinessDomainObjectType  the primary business domain object type
     * @param contexts                         the contexts
     * @param relatedEvents                    the related events
     * @param relatedDomainObjects             the related domain objects
     * @param metadata                         the metadata
     * @param eventAction                      the event action
     * @param eventUiLocation                  the event ui location
     */
    @JsonCreator
    public EventProduce(String eventExternalName, EventOriginator eventOriginator,
                        BusinessDomainType primaryBusinessDomainObjectType,
                        List<Context> contexts, List<RelatedEvent> relatedEvents,
                        List<RelatedDomainObject> relatedDomainObjects, List<PiiKeyValue> metadata,
                        String eventAction, UiLocation eventUiLocation) {
        // The meta action is always PRODUCE, and EventProduct sets the class to PRODUCT. Only
        // eventAction and eventUiLocation vary among the product fields.
        super(eventExternalName,eventOriginator,primaryBusinessDomainObjectType,
              contexts,relatedEvents,relatedDomainObjects,metadata,EventMetaAction.PRODUCE,
              eventAction,eventUiLocation);
    }

    /**
     * Build produce event produce builder.
     *
     * @param eventExternalName the event external name
     * @return the event produce builder
     */
    public static EventProduceBuilder buildProduce(String eventExternalName) {
        // This factory is named buildProduce, not builder as in EventPrint and EventRefresh. Each
        // call returns a new builder seeded with the external name.
        return new EventProduceBuilder(eventExternalName);
    }

    /**
     * The type Event produce builder.
     */
    public static class EventProduceBuilder {
        /**
         * There is no meta action field because build() always supplies PRODUCE. Every other field
         * stays null until set.
         */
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
         * Instantiates a new Event produce builder
         *
         * @param eventExternalName the event external name
         */
        EventProduceBuilder(String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }

        /**
         * Event external name event produce builder.
         *
         * @param eventExternalName the event external name
         * @return the event produce builder
         */
        public EventProduceBuilder eventExternalName(String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }

        /**
         * Event originator event produce builder.
         *
         * @param eventOriginator the event originator
         * @return the event produce builder
         */
        public EventProduceBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        /**
         * Primary business domain object type event produce builder.
         *
         * @param primaryBusinessDomainObjectType the primary business domain object type
         * @return the event produce builder
         */
        public EventProduceBuilder primaryBusinessDomainObjectType(
                BusinessDomainType primaryBusinessDomainObjectType){
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        /**
         * Contexts event produce builder.
         *
         * @param contexts the contexts
         * @return the event produce builder
         */
        public EventProduceBuilder contexts(List<Context> contexts) {
            // The list reference is stored as given, with no copy. Edits the caller makes before
            // build() reach the event.
            this.contexts = contexts;
            return this;
        }

        /**
         * Related events event produce builder.
         *
         * @param relatedEvents the related events
         * @return the event produce builder
         */
        public EventProduceBuilder relatedEvents(
                List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        /**
         * Related domain objects event produce builder.
         *
         * @param relatedDomainObjects the related domain objects
         * @return the event produce builder
         */
        public EventProduceBuilder relatedDomainObjects(
                List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        /**
         * Metadata event produce builder.
         *
         * @param metadata the metadata
         * @return the event produce builder
         */
        public EventProduceBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        /**
         * Event action event produce builder.
         *
         * @param eventAction the event action
         * @return the event produce builder
         */
        public EventProduceBuilder eventAction(String eventAction) {
            // The action is a free-form string that is not checked against any list. Null omits
            // "event-action" from the output.
            this.eventAction = eventAction;
            return this;
        }

        /**
         * Event ui location event produce builder.
         *
         * @param eventUiLocation the event ui location
         * @return the event produce builder
         */
        public EventProduceBuilder eventUiLocation(UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }

        /**
         * Build event produce.
         *
         * @return the event produce
         */
        public EventProduce build() {
            // A new EventProduce is created on each call, so the builder can be reused. Successive
            // events get the same list objects.
            return new EventProduce(eventExternalName, eventOriginator,
                                    primaryBusinessDomainObjectType, contexts,
                                    relatedEvents, relatedDomainObjects, metadata, eventAction,
                                    eventUiLocation);
        }

        /**
         * Prints every pending field, nulls included, after "EventProduce.EventProduceBuilder(".
         */
        @Override
        public String toString() {
            return "EventProduce.EventProduceBuilder(eventExternalName=" + this.eventExternalName +
                   ", eventOriginator=" + this.eventOriginator +
                   ", primaryBusinessDomainObjectType=" +
                   this.primaryBusinessDomainObjectType +
                   ", contexts=" + this.contexts + ", relatedEvents=" + this.relatedEvents +
                   ", relatedDomainObjects=" + this.relatedDomainObjects + ", metadata=" +
                   this.metadata +
                   ", eventAction=" + this.eventAction + ", eventUiLocation=" +
                   this.eventUiLocation + ")";
        }
    }
}
