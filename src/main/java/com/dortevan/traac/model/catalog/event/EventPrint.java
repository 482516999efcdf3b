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
 * The type Event print
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventPrint extends EventProduct {
    
    /**
     * Instantiates a new Event print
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
    public EventPrint(
            String eventExternalName, EventOriginator eventOriginator,
            BusinessDomainType primaryBusinessDomainObjectType,
            List<Context> contexts,
            List<RelatedEvent> relatedEvents,
            List<RelatedDomainObject> relatedDomainObjects,
            List<PiiKeyValue> metadata,
            String eventAction,
            UiLocation eventUiLocation){
        // The meta action is always PRINT, and EventProduct always sets the class to PRODUCT.
        // Callers supply only eventAction and eventUiLocation among the product fields. The
        // inherited setEventMetaAction can still replace the stored text later.
        super(eventExternalName,eventOriginator,primaryBusinessDomainObjectType,
              contexts,relatedEvents,relatedDomainObjects,metadata,
              EventMetaAction.PRINT,eventAction,eventUiLocation);
    }
    
    /**
     * Builder event print builder.
     *
     * @param eventExternalName the event external name
     * @return the event print builder
     */
    public static EventPrintBuilder builder(String eventExternalName){
        // Each call returns a new builder seeded with the external name. That name can be replaced
        // later with eventExternalName(...).
        return new EventPrintBuilder(eventExternalName);
    }
    
    /**
     * The type Event print builder.
     */
    public static class EventPrintBuilder{
        /**
         * This builder has no meta action field because build() always passes PRINT. So unlike
         * EventProductBuilder, it cannot fail for a missing meta action.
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
         * Instantiates a new Event print builder
         *
         * @param eventExternalName the event external name
         */
        EventPrintBuilder(String eventExternalName){
            this.eventExternalName = eventExternalName;
        }
    
        /**
         * Event external name event print builder.
         *
         * @param eventExternalName the event external name
         * @return the event print builder
         */
        public EventPrintBuilder eventExternalName(String eventExternalName){
            this.eventExternalName = eventExternalName;
            return this;
        }
    
        /**
         * Event originator event print builder.
         *
         * @param eventOriginator the event originator
         * @return the event print builder
         */
        public EventPrintBuilder eventOriginator(EventOriginator eventOriginator){
            this.eventOriginator = eventOriginator;
            return this;
        }
    
        /**
         * Primary business domain object type event print builder.
         *
         * @param primaryBusinessDomainObjectType the primary business domain object type
         * @return the event print builder
         */
        public EventPrintBuilder primaryBusinessDomainObjectType(
                BusinessDomainType primaryBusinessDomainObjectType){
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }
    
        /**
         * Contexts event print builder.
         *
         * @param contexts the contexts
         * @return the event print builder
         */
        public EventPrintBuilder contexts(List<Context> contexts){
            // The caller's list reference is kept rather than copied, so later edits to that list
            // before build() show up in the event.
            this.contexts = contexts;
            return this;
        }
    
        /**
         * Related events event print builder.
         *
         * @param relatedEvents the related events
         * @return the event print builder
         */
        public EventPrintBuilder relatedEvents(List<RelatedEvent> relatedEvents){
            this.relatedEvents = relatedEvents;
            return this;
        }
    
        /**
         * Related domain objects event print builder.
         *
         * @param relatedDomainObjects the related domain objects
         * @return the event print builder
         */
        public EventPrintBuilder relatedDomainObjects(
                List<RelatedDomainObject> relatedDomainObjects){
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }
    
        /**
         * Metadata event print builder.
         *
         * @param metadata the metadata
         * @return the event print builder
         */
        public EventPrintBuilder metadata(List<PiiKeyValue> metadata){
            this.metadata = metadata;
            return this;
        }
    
        /**
         * Event action event print builder.
         *
         * @param eventAction the event action
         * @return the event print builder
         */
        public EventPrintBuilder eventAction(String eventAction){
            // The action is a free-form string passed through unchecked. Null leaves
            // "event-action" out of the JSON.
            this.eventAction = eventAction;
            return this;
        }
    
        /**
         * Event ui location event print builder.
         *
         * @param eventUiLocation the event ui location
         * @return the event print builder
         */
        public EventPrintBuilder eventUiLocation(UiLocation eventUiLocation){
            this.eventUiLocation = eventUiLocation;
            return this;
        }
    
        /**
         * Build event print.
         *
         * @return the event print
         */
        public EventPrint build(){
            // Every call yields a fresh EventPrint from the current values. Unset fields arrive as
            // null, and the builder stays usable afterwards.
            return new EventPrint(
                    eventExternalName, eventOriginator, primaryBusinessDomainObjectType,
                    contexts, relatedEvents, relatedDomainObjects,
                    metadata, eventAction, eventUiLocation);
        }
        
        /**
         * Prints every pending field, nulls included, after the prefix
         * "EventPrint.EventPrintBuilder(".
         */
        @Override
        public String toString(){
            return "EventPrint.EventPrintBuilder(eventExternalName=" + this.eventExternalName +
                   ", eventOriginator=" + this.eventOriginator +
                   ", primaryBusinessDomainObjectType=" +
                   this.primaryBusinessDomainObjectType + ", contexts=" +
                   this.contexts + ", relatedEvents=" + this.relatedEvents +
                   ", relatedDomainObjects=" + this.relatedDomainObjects +
                   ", metadata=" + this.metadata +
                   ", eventAction=" + this.eventAction +
                   ", eventUiLocation=" + this.eventUiLocation + ")";
        }
    }
}
