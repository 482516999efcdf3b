/*
 * Pairs a key with a PiiValue's value, visibility and mask, and writes it to JSON through its own
 * serializer. The typed public constructors accept a single String, Double or Boolean, or arrays
 * of them. The builder instead keeps the value as an Object and passes it to the protected
 * constructor, so the chosen value() overload only affects what is stored. On output,
 * PiiKeyValueSerializer checks the value's runtime type to pick a JSON string, number, boolean or
 * array, then adds visibility, mask and key.
 */
package com.dortevan.traac.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "key"
})
@JsonSerialize(using = PiiKeyValue.PiiKeyValueSerializer.class)
public class PiiKeyValue extends PiiValue {
    // Names the property whose value is held; the serializer writes it last and only when it is
    // not null.
    @JsonProperty("key")
    private String key;

    // Takes the value as Object so the builder, which does not track the value's type, can call
    // it.
    protected PiiKeyValue(Visibility visibility, String mask, Object type, String key) {
        super(visibility, mask, type);
        this.key = key;
    }

    @JsonCreator
    public PiiKeyValue(Visibility visibility, String mask, Double value, String key) {
        super(visibility, mask, value);
        this.key = key;
    }
    
    // Private, so outside code builds Double[] values through the builder's value(Double[])
    // instead.
    @JsonCreator
    private PiiKeyValue(Visibility visibility, String mask, Double[] value, String key) {
        super(visibility, mask, value);
        this.key = key;
    }
    
    @JsonCreator
    public PiiKeyValue(Visibility visibility, String mask, Boolean value, String key) {
        super(visibility, mask, value);
        this.key = key;
    }
    
    @JsonCreator
    public PiiKeyValue(Visibility visibility, String mask, Boolean[] value, String key) {
        super(visibility, mask, value);
        this.key = key;
    }
    
    @JsonCreator
    public PiiKeyValue(Visibility visibility, String mask, String value, String key) {
        super(visibility, mask, value);
        this.key = key;
    }
    
    @JsonCreator
    public PiiKeyValue(Visibility visibility, String mask, String[] value, String key) {
        super(visibility, mask, value);
        this.key = key;
    }
    
    public static PiiKeyValueBuilder builder() {
        return new PiiKeyValueBuilder();
    }
    
    /**
     * the property identifier for the value to be obscured
     *
     * @return the property identifier for the value to be obscured
     */
    @JsonProperty("key")
    public String getKey() {
        return this.key;
    }

    /**
     * Sets the property identifier for the value to be obscured
     *
     * @param key the property identifier for the value to be obscured
     */
    @JsonProperty("key")
    public void setKey(String key) {
        this.key = key;
    }
    
    // Replaces the default bean output, so the field order is value, visibility, mask, key, and
    // each null field is skipped by the checks below rather than by the class annotations.
    public static class PiiKeyValueSerializer
        extends JsonSerializer<PiiKeyValue> {

        @Override
        public void serialize(PiiKeyValue piiKeyValue, JsonGenerator jgen, SerializerProvider provider) throws IOException {
            jgen.writeStartObject();
            
            // A null value leaves the value field out entirely.
            if(piiKeyValue.getValue() != null) {
                Object value = piiKeyValue.getValue();
                
                // Checks run in this order and the first matching runtime type wins; anything
                // else, such as a Long or a List, falls through to its toString() written as a
                // string.
                if(value instanceof String)
                    jgen.writeStringField("value", (String)value);
                else if(value instanceof Double) 
                    jgen.writeNumberField("value", (double)value);
                else if(value instanceof Boolean)
                    jgen.writeBooleanField("value", (boolean)value);
                else if(value instanceof String[]) {
                    // String arrays become JSON arrays of strings, e.g. {"a","b"} writes
                    // "value":["a","b"].
                    jgen.writeArrayFieldStart("value");
                    for(String single : (String[])value)
                        jgen.writeString(single);
                    jgen.writeEndArray();
                }
                else if(value instanceof Double[]) {
                    jgen.writeArrayFieldStart("value");
                    for(Double single : (Double[])value)
                        jgen.writeNumber(single.doubleValue());
                    jgen.writeEndArray();
                }
                else if(value instanceof Boolean[]) {
                    jgen.writeArrayFieldStart("value");
                    for(Boolean single : (Boolean[])value)
                        jgen.writeBoolean(single.booleanValue());
                    jgen.writeEndArray();
                }
                else if(value instanceof Integer[]) {
                    // No builder setter here takes Integer[]; this branch writes each element as a
                    // JSON integer.
                    jgen.writeArrayFieldStart("value");
                    for(Integer single : (Integer[])value)
                        jgen.writeNumber(single.intValue());
                    jgen.writeEndArray();
                }
                else // Try to write the string representation of the object
                    jgen.writeStringField("value", value.toString());
            }
            
            if(piiKeyValue.getVisibility() != null) {
                // Visibility is written through its toString(), whatever form that gives.
                jgen.writeStringField("visibility", piiKeyValue.getVisibility().toString());
            }
            
            if(piiKeyValue.getMask() != null) {
                jgen.writeStringField("mask", piiKeyValue.getMask());
            }
            
            if(piiKeyValue.getKey() != null) {
                jgen.writeStringField("key", piiKeyValue.getKey());
            }
            // Closes the object even when every field was null, giving {}.
            jgen.writeEndObject();
        }
    }
    
    // Each value() overload overwrites the one stored field, so the last call wins; unset fields
    // stay null and are left out of the serialized output.
    public static class PiiKeyValueBuilder {
        private Visibility visibility;
        private String mask;
        private Object value;
        private String key;
        
        PiiKeyValueBuilder() {}
        
        public PiiKeyValueBuilder visibility(Visibility vis) {
            this.visibility = vis;
            return this;
        }
        
        public PiiKeyValueBuilder mask(String mask) {
            this.mask = mask;
            return this;
        }
        
        public PiiKeyValueBuilder value(String value) {
            this.value = value;
            return this;
        }
        
        public PiiKeyValueBuilder value(Double value) {
            this.value = value;
            return this;
        }

        public PiiKeyValueBuilder value(Double[] value) {
            this.value = value;
            return this;
        }

        public PiiKeyValueBuilder value(Boolean value) {
            this.value = value;
            return this;
        }

        public PiiKeyValueBuilder value(Boolean[] value) {
            this.value = value;
            return this;
        }

        public PiiKeyValueBuilder value(String[] value) {
            this.value = value;
            return this;
        }
        
        public PiiKeyValueBuilder key(String key) {
            this.key = key;
            return this;
        }
        
        /**
         * Passes the Object value to the protected constructor, so one build path serves every
         * value type.
         */
        public PiiKeyValue build() {
            return new PiiKeyValue(visibility, mask, value, key);
        }
        
        @Override
        public String toString() {
            return "com.dortevan.traac.model.PiiKeyValue.PiiKeyValueBuilder(visibility=" + this.visibility + ", mask=" + this.mask + ", value=" + this.value + ", key=" + this.key + ")";
        }
    }
}
