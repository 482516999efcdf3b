package com.dortevan.traac.model.catalog.event;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.dortevan.traac.model.BusinessDomainType;
import com.dortevan.traac.model.Context;
import com.dortevan.traac.model.EventClass;
import com.dortevan.traac.model.EventCore;
import com.dortevan.traac.model.EventOriginator;
import com.dortevan.traac.model.PiiKeyValue;
import com.dortevan.traac.model.RelatedDomainObject;
import com.dortevan.traac.model.RelatedEvent;

import java.util.List;

/**
 * The type Event metric
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "event-metric-name"})
public class EventMetric extends EventCore {
    
    // The constructor passes EventClass.METRIC to the superclass, not this string. Nothing shown
    // ties the two values together, so changing one does not change the other.
    public static final String EVENT_CLASS = "metric";

    // The field, getter and setter all use "event-metric-name", so Jackson treats them as one JSON
    // property. Under NON_NULL the property is left out when it is null, and @JsonPropertyOrder
    // puts it ahead of the inherited properties.
    @JsonProperty("event-metric-name")
    private String eventMetricName;

    /**
     * Instantiates a new Event metric
     *
     * @param eventExternalName                the event external name
     * @param eventOriginator                  the event originator
     * @param primaryBusinessDomainObjectType  the primary business domain object type
     * @param contexts                         the contexts
     * @param relatedEvents                    the related events
     * @param relatedDomainObjects             the related domain objects
     * @param metadata                         the metadata
     * @param eventMetricName                  the event metric name
     */
    @JsonCreator
    public EventMetric(String eventExternalName, EventOriginator eventOriginator,
                       BusinessDomainType primaryBusinessDomainObjectType,
                       List<Context> contexts, List<RelatedEvent> relatedEvents,
                       List<RelatedDomainObject> relatedDomainObjects, List<PiiKeyValue> metadata,
                       String eventMetricName) {
        // The event class is always METRIC for this type. No constructor argument or builder
        // method can change it.
        super(EventClass.METRIC, eventExternalName, eventOriginator, primaryBusinessDomainObjectType,
              contexts, relatedEvents, relatedDomainObjects, metadata);
        // Null is accepted and stored as is, and then the property does not appear in the JSON.
        this.eventMetricName = eventMetricName;
    }
    
    /**
     * Builder event metric builder.
     *
     * @param eventExternalName the event external name
     * @return the event metric builder
     */
    public static EventMetricBuilder builder(String eventExternalName) {
        // Each call returns a new builder. The external name given here is only a starting value,
        // and eventExternalName(...) can replace it before build().
        return new EventMetricBuilder(eventExternalName);
    }
    
    /**
     * Gets event metric name.
     *
     * @return the event metric name
     */
    @JsonProperty("event-metric-name")
    public String getEventMetricName() {
        return eventMetricName;
    }

    /**
     * Sets event metric name.
     *
     * @param eventMetricName the event metric name
     */
    @JsonProperty("event-metric-name")
    public void setEventMetricName(String eventMetricName) {
        this.eventMetricName = eventMetricName;
    }

    /**
     * The type Event metric builder.
     */
    public static class EventMetricBuilder {
        /**
         * Fields left unset stay null and reach the constructor as null. The builder itself
         * requires no field.
         */
        private String eventExternalName;
        private EventOriginator eventOriginator;
        private BusinessDomainType primaryBusinessDomainObjectType;
        private List<Context> contexts;
        private List<RelatedEvent> relatedEvents;
        private List<RelatedDomainObject> relatedDomainObjects;
        private List<PiiKeyValue> metadata;
        private String eventMetricName;

        /**
         * Instantiates a new Event metric builder
         *
         * @param eventExternalName the event external name
         */
        EventMetricBuilder(String eventExternalName) {
            this.eventExternalName = eventExternalName;
        }
        
        /**
         * Event external name event metric builder.
         *
         * @param eventExternalName the event external name
         * @return the event metric builder
         */
        public EventMetricBuilder eventExternalName(String eventExternalName) {
            // Overwrites the name passed to builder(String). The last value set before build()
            // wins.
            this.eventExternalName = eventExternalName;
            return this;
        }
        
        /**
         * Event originator event metric builder.
         *
         * @param eventOriginator the event originator
         * @return the event metric builder
         */
        public EventMetricBuilder eventOriginator(EventOriginator eventOriginator) {
            this.eventOriginator = eventOriginator;
            return this;
        }
        
        /**
         * Primary business domain object type event metric builder.
         *
         * @param primaryBusinessDomainObjectType the primary business domain object type
         * @return the event metric builder
         */
        public EventMetricBuilder primaryBusinessDomainObjectType(
                BusinessDomainType primaryBusinessDomainObjectType) {
            this.primaryBusinessDomainObjectType = primaryBusinessDomainObjectType;
            return this;
        }
        
        /**
         * Contexts event metric builder.
         *
         * @param contexts the contexts
         * @return the event metric builder
         */
        public EventMetricBuilder contexts(List<Context> contexts) {
            // The caller's list reference is kept rather than a copy, so changes made to that list
            // before build() are seen by the built event.
            this.contexts = contexts;
            return this;
        }
        
        /**
         * Related events event metric builder.
         *
         * @param relatedEvents the related events
         * @return the event metric builder
         */
        public EventMetricBuilder relatedEvents(List<RelatedEvent> relatedEvents) {
            this.relatedEvents = relatedEvents;
            return this;
        }
        
        /**
         * Related domain objects event metric builder.
         *
         * @param relatedDomainObjects the related domain objects
         * @return the event metric builder
         */
        public EventMetricBuilder relatedDomainObjects(
                List<RelatedDomainObject> relatedDomainObjects) {
            this.relatedDomainObjects = relatedDomainObjects;
            return this;
        }
        
        /**
         * Metadata event metric builder.
         *
         * @param metadata the metadata
         * @return the event metric builder
         */
        public EventMetricBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }
    
        /**
         * Event metric name event metric builder.
         *
         * @param eventMetricName the event metric name
         * @return the event metric builder
         */
        public EventMetricBuilder eventMetricName(String eventMetricName) {
            this.eventMetricName = eventMetricName;
            return this;
        }
        
        /**
         * Build event metric.
         *
         * @return the event metric
         */
        public EventMetric build() {
            // Each call creates a new event from the current values, so the builder can be reused.
            // Events built from the same builder are given the same list objects.
            return new EventMetric(eventExternalName, eventOriginator,
                                   primaryBusinessDomainObjectType, contexts,
                                   relatedEvents, relatedDomainObjects, metadata,
                                   eventMetricName);
        }
        
        /**
         * The output starts with "EventMetric.EventMetricBuilder(" and lists every field with its
         * current value, including nulls.
         */
        @Override
        public String toString() {
            return "EventMetric.EventMetricBuilder(eventExternalName=" + this.eventExternalName
                   + ", eventOriginator=" + this.eventOriginator
                   + ", primaryBusinessDomainObjectType="
                   + this.primaryBusinessDomainObjectType + ", contexts=" + this.contexts
                   + ", relatedEvents=" + this.relatedEvents + ", relatedDomainObjects="
                   + this.relatedDomainObjects + ", metadata=" + this.metadata
                   + ", eventMetricName=" + this.eventMetricName + ")";
        }
    }
}
