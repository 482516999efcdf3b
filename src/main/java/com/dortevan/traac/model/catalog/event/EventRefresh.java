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
 * The type Event refresh
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventRefresh extends EventProduct {

    /**
     * Instantiates a new Event refresh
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
    public EventRefresh(String eventExternalName, EventOriginator eventOriginator,
                        BusinessDomainType primaryBusinessDomainObjectType,
                        List<Context> contexts, List<RelatedEvent> relatedEvents,
                        List<RelatedDomainObject> relatedDomainObjects, List<PiiKeyValue> metadata,
                        String eventAction, UiLocation eventUiLocation) {
        // The meta action is always REFRESH, and EventProduct sets the class to PRODUCT. Of the
        // product fields, callers choose only eventAction and eventUiLocation.
        super(eventExternalName,eventOriginator,primaryBusinessDomainObjectType,
              contexts,relatedEvents,relatedDomainObjects, metadata,EventMetaAction.REFRESH,
              eventAction, eventUiLocation);
    }

    /**
     * Builder event refresh builder.
     *
     * @param eventExternalName the event external name
     * @return the event refresh builder
     */
    public static EventRefreshBuilder builder(String eventExternalName) {
        // Each call returns a new builder. The external name is a starting value that
        // eventExternalName(...) can overwrite.
        return new EventRefreshBuilder(eventExternalName);
    }

    /**
     * The type Event refresh builder.
     */
    public static class EventRefreshBuilder {
        /**
         * There is no meta action field because build() always passes REFRESH. Unset fields reach
         * the constructor as null.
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
         * Instantiates a new Event refresh builder
         *
         * @param eventExternalName the event external name
         */
        EventRefreshBuilder(String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }

        /**
         * Event external name event refresh builder.
         *
         * @param eventExternalName the event external name
         * @return the event refresh builder
         */
        public EventRefreshBuilder eventExternalName(String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }

        /**
         * Event originator event refresh builder.
         *
         * @param eventOriginator the event originator
         * @return the event refresh builder
         */
        public EventRefreshBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        /**
         * Primary business domain object type event refresh builder.
         *
         * @param primaryBusinessDomainObjectType the primary business domain object type
         * @return the event refresh builder
         */
        public EventRefreshBuilder primaryBusinessDomainObjectType(
                BusinessDomainType primaryBusinessDomainObjectType){
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        /**
         * Contexts event refresh builder.
         *
         * @param contexts the contexts
         * @return the event refresh builder
         */
        public EventRefreshBuilder contexts(List<Context> contexts) {
            // The reference is stored without copying, so edits to the caller's list before
            // build() appear in the event.
            this.contexts = contexts;
            return this;
        }

        /**
         * Related events event refresh builder.
         *
         * @param relatedEvents the related events
         * @return the event refresh builder
         */
        public EventRefreshBuilder relatedEvents(
                List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        /**
         * Related domain objects event refresh builder.
         *
         * @param relatedDomainObjects the related domain objects
         * @return the event refresh builder
         */
        public EventRefreshBuilder relatedDomainObjects(
                List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        /**
         * Metadata event refresh builder.
         *
         * @param metadata the metadata
         * @return the event refresh builder
         */
        public EventRefreshBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        /**
         * Event action event refresh builder.
         *
         * @param eventAction the event action
         * @return the event refresh builder
         */
        public EventRefreshBuilder eventAction(String eventAction) {
            // The action is a free-form, unchecked string. Null drops "event-action" from the
            // JSON.
            this.eventAction = eventAction;
            return this;
        }

        /**
         * Event ui location event refresh builder.
         *
         * @param eventUiLocation the event ui location
         * @return the event refresh builder
         */
        public EventRefreshBuilder eventUiLocation(UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }

        /**
         * Build event refresh.
         *
         * @return the event refresh
         */
        public EventRefresh build() {
            // Each call builds a new EventRefresh from the current values and leaves the builder
            // reusable. Events from one builder share list objects.
            return new EventRefresh(
                    eventExternalName, eventOriginator, primaryBusinessDomainObjectType,
                    contexts, relatedEvents, relatedDomainObjects,
                    metadata, eventAction, eventUiLocation);
        }

        /**
         * Prints every pending field, nulls included, after "EventRefresh.EventRefreshBuilder(".
         */
        @Override
        public String toString() {
            return "EventRefresh.EventRefreshBuilder(eventExternalName=" + this.eventExternalName +
                   ", eventOriginator=" + this.eventOriginator +
                   ", primaryBusinessDomainObjectType=" +
                   this.primaryBusinessDomainObjectType + ", contexts=" +
                   this.contexts + ", relatedEvents=" + this.relatedEvents +
                   ", relatedDomainObjects=" + this.relatedDomainObjects +
                   ", metadata=" + this.metadata +
                   ", eventAction=" + this.eventAction + ", eventUiLocation=" +
                   this.eventUiLocation + ")";
        }
    }
}
