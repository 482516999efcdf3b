/*
 * Models account creation as a specialised authenticate event. It inherits the AUTHENTICATE meta
 * action from EventAuthenticate and fixes eventAction to "create-account", so callers cannot
 * supply an action at all. The constructor and the nested builder drop the eventAction parameter
 * but otherwise take the same fields as EventAuthenticate. They pass those fields through in the
 * same order, with EVENT_ACTION inserted where eventAction was. The inherited success and user
 * fields, getters and setters apply unchanged.
 */
package com.dortevan.traac.model.catalog.event;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.dortevan.traac.model.BusinessDomainObject;
import com.dortevan.traac.model.BusinessDomainType;
import com.dortevan.traac.model.Context;
import com.dortevan.traac.model.EventOriginator;
import com.dortevan.traac.model.PiiKeyValue;
import com.dortevan.traac.model.RelatedDomainObject;
import com.dortevan.traac.model.RelatedEvent;
import com.dortevan.traac.model.UiLocation;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventCreateAccount extends EventAuthenticate {
    /**
     * This constant is passed to EventAuthenticate as the eventAction, alongside the fixed
     * AUTHENTICATE meta action.
     */
    public static final String EVENT_ACTION = "create-account";

    @JsonCreator
    public EventCreateAccount(String eventExternalName,
                              EventOriginator eventOriginator,
                              BusinessDomainType primaryBusinessDomainObjectType,
                              List<Context> contexts,
                              List<RelatedEvent> relatedEvents,
                              List<RelatedDomainObject> relatedDomainObjects,
                              List<PiiKeyValue> metadata,
                              UiLocation eventUiLocation,
                              Boolean success,
                              BusinessDomainObject user) {
        // For example, builder("signup").success(false).build() gives external name "signup", meta
        // action AUTHENTICATE, eventAction "create-account", success false and user null. The null
        // user is left out of the JSON.
        super(
                eventExternalName,
                eventOriginator,
                primaryBusinessDomainObjectType,
                contexts,
                relatedEvents,
                relatedDomainObjects,
                metadata,
                EVENT_ACTION,
                eventUiLocation,
                success,
                user);
    }

    /**
     * Builder for our Event.
     * @param eventExternalName eventExternalName
     * @return builder
     */
    public static EventCreateAccountBuilder builder(String eventExternalName) {

        // The static buildAuthenticate is also reachable as EventCreateAccount.buildAuthenticate.
        // That call returns an EventAuthenticateBuilder, whose build() produces a plain
        // EventAuthenticate, not an EventCreateAccount.
        return new EventCreateAccountBuilder(eventExternalName);
    }
    
    /**
     * Unlike EventAuthenticate's builder, this one has no eventAction field, because the
     * constructor always supplies EVENT_ACTION.
     */
    public static class EventCreateAccountBuilder {
        private String eventExternalName;
        private EventOriginator eventOriginator;
        private BusinessDomainType primaryBusinessDomainObjectType;
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<RelatedDomainObject> relatedDomainObjects;
        private List<PiiKeyValue> metadata;
        private UiLocation eventUiLocation;
        private Boolean success;
        private BusinessDomainObject user;
        
        /**
         * The name passed to builder() starts here and can be replaced by eventExternalName()
         * before build().
         */
        EventCreateAccountBuilder(String eventExternalName){
            this.eventExternalName = eventExternalName;
        }
        
        public EventCreateAccountBuilder eventExternalName(String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }
        
        public EventCreateAccountBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }
        
        public EventCreateAccountBuilder primaryBusinessDomainObjectType(BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }
        
        public EventCreateAccountBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }
        
        public EventCreateAccountBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }
        
        public EventCreateAccountBuilder relatedDomainObjects(List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }
        
        public EventCreateAccountBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }
        
        public EventCreateAccountBuilder eventUiLocation(UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }
        
        public EventCreateAccountBuilder success(Boolean success) {
            this.success = success;
            return this;
        }
        
        public EventCreateAccountBuilder user(BusinessDomainObject user) {
            this.user = user;
            return this;
        }
        
        public EventCreateAccount build() {
            // Argument order must match this class's constructor. It differs from
            // EventAuthenticate's because it has no eventAction between metadata and
            // eventUiLocation.
            return new EventCreateAccount(
                    eventExternalName, eventOriginator, primaryBusinessDomainObjectType, contexts, relatedEvents,
                    relatedDomainObjects, metadata, eventUiLocation, success, user);
        }

        /**
         * Lists every builder field, including unset ones as "null". eventAction does not appear
         * because the builder does not hold one.
         */
        public String toString() {
            return "EventCreateAccount.EventCreateAccountBuilder(eventExternalName=" + this.eventExternalName + ", eventOriginator=" + this.eventOriginator + ", primaryBusinessDomainObjectType=" + this.primaryBusinessDomainObjectType + ", contexts=" + this.contexts + ", relatedEvents=" + this.relatedEvents + ", relatedDomainObjects=" + this.relatedDomainObjects + ", metadata=" + this.metadata + ", eventUiLocation=" + this.eventUiLocation + ", success=" + this.success + ", user=" + this.user + ")";
        }
    }
}
