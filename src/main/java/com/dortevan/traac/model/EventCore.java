package com.dortevan.traac.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Serialized event envelope. Null fields are left out and the property order is fixed by the list
 * below.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "event-id",
    "event-class",
    "event-external-name",
    "event-timestamp",
    "event-originator",
    "primary-business-domain-object-type",
    "contexts",
    "related-events",
    "related-domain-objects",
    "metadata"
})
public class EventCore implements Serializable {

    // Divisor from milliseconds to seconds. It is a double so the division keeps the millisecond
    // fraction.
    public final static double MILLIS_TO_SECONDS = 1000d;
    
    @JsonProperty("event-id")
    private String eventId;
    @JsonProperty("event-class")
    private String eventClass;
    @JsonProperty("event-external-name")
    private String eventExternalName;
    @JsonProperty("event-timestamp")
    private Double eventTimestamp;
    @JsonProperty("event-originator")
    private String eventOriginator;
    // Unlike event-class and event-originator, this is kept as the enum itself, so its JSON form
    // is whatever BusinessDomainType serializes to.
    @JsonProperty("primary-business-domain-object-type")
    private BusinessDomainType primaryBusinessDomainObjectType;
    // The only constructor overwrites these empty-list defaults with its arguments, so a null
    // argument leaves the field null and it is left out of the JSON.
    @JsonProperty("contexts")
    private List<Context> contexts = new ArrayList<Context>();
    @JsonProperty("related-events")
    private List<RelatedEvent> relatedEvents = new ArrayList<RelatedEvent>();
    @JsonProperty("related-domain-objects")
    private List<RelatedDomainObject> relatedDomainObjects = new ArrayList<RelatedDomainObject>();
    @JsonProperty("metadata")
    private List<PiiKeyValue> metadata = new ArrayList<PiiKeyValue>();

    // The id and timestamp are never taken from the arguments. Every construction draws a fresh
    // random UUID and reads the clock, so values from elsewhere must be applied afterwards with
    // setEventId and setEventTimestamp.
    @JsonCreator
    public EventCore(EventClass eventClass, String eventExternalName, EventOriginator eventOriginator, BusinessDomainType primaryBusinessDomainObjectType, List<Context> contexts, List<RelatedEvent> relatedEvents, List<RelatedDomainObject> relatedDomainObjects, List<PiiKeyValue> metadata) {

        this.eventId = UUID.randomUUID().toString();// unique id of event
        setEventClass(eventClass);
        
        this.eventExternalName = eventExternalName;
        // Fractional seconds, for example 1700000000123 ms / 1000 = 1700000000.123.
        this.eventTimestamp = System.currentTimeMillis() / MILLIS_TO_SECONDS;// epoch time in seconds
        setEventOriginator(eventOriginator);
        
        this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
        // The lists are stored by reference, not copied, so later changes by the caller show up in
        // this event.
        this.contexts = contexts;
        this.relatedEvents = relatedEvents;
        this.relatedDomainObjects = relatedDomainObjects;
        this.metadata = metadata;
    }
    
    // Only the external name is given up front. Every other field stays null unless set on the
    // builder.
    public static EventCoreBuilder builderCore(String eventName) {
        return new EventCoreBuilder(eventName);
    }

    /**
     * Gets the unique ID for the event instance
     *
     * @return the unique ID for the event instance
     */
    @JsonProperty("event-id")
    public String getEventId() {
        return eventId;
    }

    /**
     * Sets the unique ID for this event generation instance
     *
     * @param eventId the unique ID for this event generation instance
     */
    @JsonProperty("event-id")
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Gets the class of event
     *
     * @return the class of event
     */
    @JsonProperty("event-class")
    public String getEventClass() {
        return eventClass;
    }

    /**
     * Sets the class of event
     *
     * @param eventClass the class of event
     */
    @JsonProperty("event-class")
    public void setEventClass(EventClass eventClass) {
        // Stored as the enum's wire string, so METRIC becomes "metric". A null argument clears the
        // field.
        this.eventClass = eventClass == null ? null : eventClass.toString();
    }
    
    /**
     * Gets the application-wide globally unique human readable name of event type
     *
     * @return the application-wide globally unique human readable name of the event type
     */
    @JsonProperty("event-external-name")
    public String getEventExternalName() {
        return eventExternalName;
    }

    /**
     * Sets the application-wide globally unique human readable name of event type
     *
     * @param eventExternalName the application-wide globally unique human readable name for this event type
     */
    @JsonProperty("event-external-name")
    public void setEventExternalName(String eventExternalName) {
        this.eventExternalName = eventExternalName;
    }

    /**
     * Gets the time that the event occurred (UTC, linuxtime defined as double floating point number. Seconds
     * since unix epoch, i.e.: January 1, 1970, 00:00:00 GMT) nearest smallest unit available should be used
     *
     * @return the time that the event occurred (UTC, linuxtime defined as double floating
point number. Seconds since unix epoch, i.e.
: January 1, 1970, 00:00:00 GMT) nearest smallest unit available should be used
     */
    @JsonProperty("event-timestamp")
    public Double getEventTimestamp() {
        return eventTimestamp;
    }

    /**
     * Sets the time that the event occurred (UTC, linuxtime defined as double floating point number. Seconds
     * since unix epoch, i.e.: January 1, 1970, 00:00:00 GMT) nearest smallest unit available should be used
     *
     * @param eventTimestamp the time that the event occurred (UTC, linuxtime defined as double floating
point number. Seconds since unix epoch, i.e.
: January 1, 1970, 00:00:00 GMT) nearest smallest unit available should be used
     */
    @JsonProperty("event-timestamp")
    public void setEventTimestamp(Double eventTimestamp) {
        this.eventTimestamp = eventTimestamp;
    }

    /**
     * Gets the entity that generated the event
     *
     * @return the entity that generated the event
     */
    @JsonProperty("event-originator")
    public String getEventOriginator() {
        return eventOriginator;
    }

    /**
     * Sets the entity that generated the event
     *
     * @param eventOriginator the entity that generated the event
     */
    @JsonProperty("event-originator")
    public void setEventOriginator(EventOriginator eventOriginator) {
        // Stored as the enum's wire string, so BUSINESS_PROCESS becomes "business-process". A null
        // argument clears the field.
        this.eventOriginator = eventOriginator == null ? null : eventOriginator.toString();
    }

    /**
     * Gets what the primary business domain type is for the event
     *
     * @return what the primary business domain type is for the event
     */
    @JsonProperty("primary-business-domain-object-type")
    public BusinessDomainType getPrimaryBusinessDomainObjectType() {
        return primaryBusinessDomainObjectType;
    }

    /**
     * Sets what the primary business domain type is for the event
     *
     * @param primaryBusinessDomainObjectType what the primary business domain type is for the event
     */
    @JsonProperty("primary-business-domain-object-type")
    public void setPrimaryBusinessDomainObjectType(BusinessDomainType primaryBusinessDomainObjectType) {
        this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
    }

    /**
     * Gets a list of all businessContexts in which the user executed this event in (platform or product businessContexts)
     *
     * @return a list of all businessContexts in which the user executed this event in (platform or product businessContexts)
     */
    @JsonProperty("contexts")
    public List<Context> getContexts() {
        // Returns the live list, so adding to it changes this event.
        return contexts;
    }

    /**
     * Sets a list of all businessContexts in which the user executed this event in (platform or product businessContexts)
     *
     * @param contexts a list of all businessContexts in which the user executed this event in (platform or product businessContexts)
     */
    @JsonProperty("contexts")
    public void setContexts(List<Context> contexts) {
        this.contexts = contexts;
    }

    /**
     * Gets a list of all related-events that the event produced or particpates in
     *
     * @return a list of all related-events that the event produced or particpates in
     */
    @JsonProperty("related-events")
    public List<RelatedEvent> getRelatedEvents() {
        return relatedEvents;
    }

    /**
     * Sets a list of all related-events that the event produced or particpates in
     *
     * @param relatedEvents a list of all related-events that the event produced or particpates in
     */
    @JsonProperty("related-events")
    public void setRelatedEvents(List<RelatedEvent> relatedEvents) {
        this.relatedEvents = relatedEvents;
    }

    /**
     * Gets a list of related domain objects based on states that the primary business-domain-object-type produced or participated in
     *
     * @return a list of related domain objects based on states that the primary business-domain-object-type produced or participated in
     */
    @JsonProperty("related-domain-objects")
    public List<RelatedDomainObject> getRelatedDomainObjects() {
        return relatedDomainObjects;
    }

    /**
     * Sets a list of related domain objects based on states that the primary business-domain-object-type produced or participated in
     *
     * @param relatedDomainObjects a list of related domain objects based on states that the primary business-domain-object-type produced or participated in
     */
    @JsonProperty("related-domain-objects")
    public void setRelatedDomainObjects(List<RelatedDomainObject> relatedDomainObjects) {
        this.relatedDomainObjects = relatedDomainObjects;
    }

    /**
     * Gets a list of flattened key value pairs for arbitrary metadata that is not captured formally defined and 
     required Corellia schema fields
     *
     * @return a list of flattened key value pairs for arbitrary metadata that is not captured formally defined and 
required Corellia schema fields
     */
    @JsonProperty("metadata")
    public List<PiiKeyValue> getMetadata() {
        return metadata;
    }

    /**
     * Sets a list of flattened key value pairs for arbitrary metadata that is not captured formally defined and 
required Corellia schema fields
     *
     * @param metadata a list of flattened key value pairs for arbitrary metadata that is not captured formally defined and 
required Corellia schema fields
     */
    @JsonProperty("metadata")
    public void setMetadata(List<PiiKeyValue> metadata) {
        this.metadata = metadata;
    }
    
    // The builder holds no id or timestamp. Both are set when build() runs the constructor, so the
    // timestamp is the build time, not the time the builder was created.
    public static class EventCoreBuilder {
        private EventClass eventClass;
        private String eventExternalName;
        private EventOriginator eventOriginator;
        private BusinessDomainType primaryBusinessDomainObjectType;
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<RelatedDomainObject> relatedDomainObjects;
        private List<PiiKeyValue> metadata;
        
        public EventCoreBuilder(String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }
        
        public EventCoreBuilder eventClass(EventClass eventClass) {
            this.eventClass = eventClass;
            return this;
        }
        
        public EventCoreBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }
        
        public EventCoreBuilder primaryBusinessDomainObjectType(BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }
        
        public EventCoreBuilder contexts(List<Context> contexts) {
            this.contexts = contexts;
            return this;
        }
        
        public EventCoreBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }
        
        public EventCoreBuilder relatedDomainObjects(List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }
        
        public EventCoreBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }
        
        /**
         * Each call generates a new id and timestamp. Calling build() twice gives two distinct
         * events that share the same list instances.
         */
        public EventCore build() {
            return new EventCore(eventClass, eventExternalName, eventOriginator, primaryBusinessDomainObjectType, contexts, relatedEvents, relatedDomainObjects, metadata);
        }
        
        @Override
        public String toString() {
            return "EventCoreBuilder(eventClass=" + eventClass + ", eventExternalName=" + eventExternalName + ", eventOriginator=" + eventOriginator + ", primaryBusinessDomainObjectType=" + primaryBusinessDomainObjectType + ", contexts=" + contexts + ", relatedEvents=" + relatedEvents + ", relatedDomainObjects=" + relatedDomainObjects + ", metadata=" + metadata + ")";
        }
    }
}
