/*
 * Models a transaction event that adds a nullable success flag to the fields EventProduct holds,
 * and whose meta action is always TRANSACT. Jackson creates instances through the annotated
 * constructor. Code creates them through the nested builder, which collects each field one by one
 * and passes them all to that same constructor in build(). Nothing checks that any field is set,
 * so whatever the builder never received reaches the constructor as null.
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
import com.dortevan.traac.model.UiLocation;
import lombok.ToString;

import java.util.List;

/**
 * NON_NULL leaves null properties out when serializing, so an event built without success writes
 * no success key at all; the order annotation writes success ahead of the other properties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("success")
public class EventTransact extends EventProduct {

    @JsonProperty("success")
    private Boolean success;

    /**
     * Jackson deserializes through this constructor; the meta action is not a parameter, because
     * the super call always passes TRANSACT.
     */
    @JsonCreator
    public EventTransact(String eventExternalName,
                         EventOriginator eventOriginator,
                         BusinessDomainType primaryBusinessDomainObjectType,
                         List<Context> contexts,
                         List<RelatedEvent> relatedEvents,
                         List<RelatedDomainObject> relatedDomainObjects,
                         List<PiiKeyValue> metadata,
                         String eventAction,
                         UiLocation eventUiLocation,
                         Boolean success) {
        super(eventExternalName,
              eventOriginator,
              primaryBusinessDomainObjectType,
              contexts,
              relatedEvents,
              relatedDomainObjects,
              metadata,
              EventMetaAction.TRANSACT,
              eventAction,
              eventUiLocation);
        this.success = success;
    }

    /**
     * The builder's constructor is package-private, so code outside this package can only get a
     * builder here. Example: builder("checkout").success(true).build() gives an event named
     * checkout with success true and every other field null.
     */
    public static EventTransactBuilder builder(String eventExternalName) {
        return new EventTransactBuilder(eventExternalName);
    }

    @JsonProperty("success")
    public Boolean getSuccess() {
        return success;
    }

    @JsonProperty("success")
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     * Lombok generates a toString that lists every field below, metadata included.
     */
    @ToString
    public static class EventTransactBuilder {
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

        EventTransactBuilder(String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }

        /**
         * Replaces the name given to builder(...); when it is set more than once, the last call
         * wins.
         */
        public EventTransactBuilder eventExternalName(String eventExternalName) {
            this.eventExternalName = eventExternalName;
            return this;
        }

        public EventTransactBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }

        public EventTransactBuilder primaryBusinessDomainObjectType(BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }

        /**
         * Keeps the caller's list reference without copying it, so changes made to that list
         * before build() reach the constructor.
         */
        public EventTransactBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }

        public EventTransactBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }

        public EventTransactBuilder relatedDomainObjects(List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }

        public EventTransactBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        public EventTransactBuilder eventAction(String eventAction) {
            this.eventAction = eventAction;
            return this;
        }

        public EventTransactBuilder eventUiLocation(UiLocation eventUiLocation) {
            this.eventUiLocation = eventUiLocation;
            return this;
        }

        /**
         * The type is Boolean rather than boolean, so null is allowed, and a null success is left
         * out of the JSON.
         */
        public EventTransactBuilder success(Boolean success) {
            this.success = success;
            return this;
        }

        /**
         * Each call makes a new event from the current field values, so one builder can produce
         * several events that share the same list objects; any field left unset is passed as null.
         */
        public EventTransact build() {
            return new EventTransact(
                    this.eventExternalName,
                    this.eventOriginator,
                    this.primaryBusinessDomainObjectType,
                    this.contexts,
                    this.relatedEvents,
                    this.relatedDomainObjects,
                    this.metadata,
                    this.eventAction,
                    this.eventUiLocation,
                    this.success);
        }
    }

}
