/*
 * Models a product event that reports an authentication attempt, adding an optional success flag
 * and the user business object to the common product-event fields. The meta action is pinned to
 * EventMetaAction.AUTHENTICATE for every instance. eventAction stays a free string chosen by the
 * caller or by a subclass; EventCreateAccount fixes it to "create-account". Instances come from
 * the Jackson creator or from buildAuthenticate, whose builder collects every field and passes
 * them positionally to the constructor. success and user can also be changed after construction
 * through their setters.
 */
package com.dortevan.traac.model.catalog.event;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.dortevan.traac.model.BusinessDomainObject;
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
 * A null success or user is dropped from the JSON. A builder run that never calls success()
 * therefore produces output with no success key, not success: null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"success", "user"})
public class EventAuthenticate extends EventProduct {

    // Boolean rather than boolean gives three states: true, false, or null when never set. Null is
    // omitted from the JSON.
    @JsonProperty("success")
    private Boolean success;

    @JsonProperty("user")
    private BusinessDomainObject user;

    @JsonCreator
    public EventAuthenticate(String eventExternalName,
                             EventOriginator eventOriginator,
                             BusinessDomainType primaryBusinessDomainObjectType,
                             List<Context> contexts,
                             List<RelatedEvent> relatedEvents,
                             List<RelatedDomainObject> relatedDomainObjects,
                             List<PiiKeyValue> metadata,
                             String eventAction,
                             UiLocation eventUiLocation,
                             Boolean success,
                             BusinessDomainObject user) {
        // The eighth argument is always AUTHENTICATE, and the caller's eventAction goes in the
        // ninth position. The two are independent, so changing the action string never changes the
        // meta action.
        super(
                eventExternalName,
                eventOriginator,
                primaryBusinessDomainObjectType,
                contexts,
                relatedEvents,
                relatedDomainObjects,
                metadata,
                EventMetaAction.AUTHENTICATE,
                eventAction,
                eventUiLocation);
        this.success = success;
        this.user = user;
    }

    /**
     * Builder for our Event.
     * @param eventExternalName eventExternalName
     * @return builder
     */
    public static EventAuthenticateBuilder buildAuthenticate(String eventExternalName) {

        // The name given here only seeds the builder; a later eventExternalName() call replaces
        // it.
        return new EventAuthenticateBuilder(eventExternalName);
    }
    
    // Fields mirror the constructor parameters one to one. Apart from the external name seeded at
    // creation, each stays null until its setter is called.
    public static class EventAuthenticateBuilder {
        private String eventExternalName;
        private EventOriginator eventOriginator;
        private BusinessDomainType primaryBusinessDomainObjectType;
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<RelatedDomainObject> relatedDomainObjects;
        private List<PiiKeyValue> metadata;
        private String eventAction;
        private UiLocation eventUiLocation;
        private Boolean success;
        private BusinessDomainObject user;
        
        EventAuthenticateBuilder(String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }
        
        public EventAuthenticateBuilder eventExternalName(String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }
        
        public EventAuthenticateBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }
        
        public EventAuthenticateBuilder primaryBusinessDomainObjectType(BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }
        
        public EventAuthenticateBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }
        
        public EventAuthenticateBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }
        
        public EventAuthenticateBuilder relatedDomainObjects(List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }
        
        public EventAuthenticateBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }
        
        public EventAuthenticateBuilder eventAction(String eventAction) {
            this.eventAction = eventAction;
            return this;
        }
        
        public EventAuthenticateBuilder eventUiLocation(UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }
        
        public EventAuthenticateBuilder success(Boolean success) {
            this.success = success;
            return this;
        }
        
        public EventAuthenticateBuilder user(BusinessDomainObject user) {
            this.user = user;
            return this;
        }
        
        /**
         * Arguments are passed by position in constructor order. eventExternalName and eventAction
         * are both Strings, so swapping them would still compile and would mix up name and action.
         * When adding a field, the builder, this call and the constructor signature must stay in
         * step.
         */
        public EventAuthenticate build() {
            return new EventAuthenticate(
                    eventExternalName, eventOriginator, primaryBusinessDomainObjectType, contexts, relatedEvents, relatedDomainObjects,
                     metadata, eventAction, eventUiLocation, success, user);
        }

        public String toString() {
            return "EventAuthenticate.EventAuthenticateBuilder(eventExternalName=" + this.eventExternalName + ", eventOriginator=" + this.eventOriginator + ", primaryBusinessDomainObjectType=" + this.primaryBusinessDomainObjectType + ", contexts=" + this.contexts + ", relatedEvents=" + this.relatedEvents + ", relatedDomainObjects=" + this.relatedDomainObjects + ", metadata=" + this.metadata + ", eventAction=" + this.eventAction + ", eventUiLocation=" + this.eventUiLocation + ", success=" + this.success + ", user=" + this.user + ")";
        }
    }

    @JsonProperty("success")
    public Boolean getSuccess() {
        return success;
    }

    // Because of these setters, success and user can change after construction. An instance held
    // in several places can therefore change under every holder.
    @JsonProperty("success")
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    @JsonProperty("user")
    public BusinessDomainObject getUser() {
        return user;
    }

    @JsonProperty("user")
    public void setUser(BusinessDomainObject user) {
        this.user = user;
    }
}
