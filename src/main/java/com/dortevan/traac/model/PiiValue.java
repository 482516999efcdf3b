/*
 * Holds one value that may be personal data, together with the visibility and mask passed to
 * PiiVisibility, and controls how it is turned into JSON. The value sits in a single field typed
 * Object. It is filled by typed constructors, typed setters or the nested builder, so it can be a
 * String, Double or Boolean or an array of one of these, and the setters also take Integer and
 * Integer[]. PiiValueSerializer writes the object by checking the runtime type of that field. It
 * writes value first, then visibility, then mask, and leaves out any of them that is null.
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
@JsonPropertyOrder("value")
@JsonSerialize(using = PiiValue.PiiValueSerializer.class)
public class PiiValue extends PiiVisibility {

  /**
   * Typed as Object so that one field can carry either a scalar or an array; the serializer
   * recovers the concrete type with instanceof checks.
   */
  @JsonProperty("value")
  private Object value;

  /**
   * Untyped constructor called by the builder's build(), which may pass any of its value types or
   * null; being protected, it keeps outside callers on the typed constructors or the builder.
   */
  protected PiiValue(Visibility visibility, String mask, Object value) {
    super(visibility, mask);
    this.value = value;
  }

  @JsonCreator
  public PiiValue(Visibility visibility, String mask, Double value) {
    super(visibility, mask);
    this.value = value;
  }

  @JsonCreator
  public PiiValue(Visibility visibility, String mask, Double[] value) {
    super(visibility, mask);
    this.value = value;
  }

  @JsonCreator
  public PiiValue(Visibility visibility, String mask, Boolean value) {
    super(visibility, mask);
    this.value = value;
  }

  @JsonCreator
  public PiiValue(Visibility visibility, String mask, Boolean[] value) {
    super(visibility, mask);
    this.value = value;
  }

  @JsonCreator
  public PiiValue(Visibility visibility, String mask, String value) {
    super(visibility, mask);
    this.value = value;
  }

  @JsonCreator
  public PiiValue(Visibility visibility, String mask, String[] value) {
    super(visibility, mask);
    this.value = value;
  }

  public static PiiValueBuilder buildPiiValue() {
    return new PiiValueBuilder();
  }

  @JsonProperty("value")
  public Object getValue() {
    return this.value;
  }

  @JsonProperty("value")
  public void setValue(String value) {
    this.value = value;
  }

  /**
   * A scalar Integer has no branch of its own in the serializer, so it reaches the fallback and is
   * written as text; for example, 5 comes out as "value":"5".
   */
  @JsonProperty("value")
  public void setValue(Integer value) {
    this.value = value;
  }

  @JsonProperty("value")
  public void setValue(String[] value) {
    this.value = value;
  }

  /**
   * Integer[] has its own serializer branch, which writes null elements as JSON null.
   */
  @JsonProperty("value")
  public void setValue(Integer[] value) {
    this.value = value;
  }

  @JsonProperty("value")
  public void setValue(Boolean value) {
    this.value = value;
  }

  @JsonProperty("value")
  public void setValue(Boolean[] value) {
    this.value = value;
  }

  /**
   * Collects visibility, mask and value, and creates the PiiValue only in build(). Each value
   * overload replaces the previous one, so the last value call wins, and any field never set stays
   * null.
   */
  public static class PiiValueBuilder {
    private Visibility visibility;
    private String mask;
    private Object value;

    PiiValueBuilder() {
    }

    public PiiValueBuilder visibility(Visibility visibility) {
      this.visibility = visibility;
      return this;
    }

    public PiiValueBuilder mask(String mask) {
      this.mask = mask;
      return this;
    }

    public PiiValueBuilder value(String value) {
      this.value = value;
      return this;
    }

    public PiiValueBuilder value(Double value) {
      this.value = value;
      return this;
    }

    public PiiValueBuilder value(Boolean value) {
      this.value = value;
      return this;
    }

    public PiiValueBuilder value(String[] value) {
      this.value = value;
      return this;
    }

    public PiiValueBuilder value(Double[] value) {
      this.value = value;
      return this;
    }

    public PiiValueBuilder value(Boolean[] value) {
      this.value = value;
      return this;
    }

    /**
     * Nothing is checked here; a builder with no value set yields a PiiValue with a null value,
     * which the serializer leaves out of the output.
     */
    public PiiValue build() {
      return new PiiValue(visibility, mask, value);
    }

    @Override
    public String toString() {
      return "com.dortevan.traac.model.PiiValue.PiiValueBuilder(visibility=" + visibility + ", mask="
          + mask + ", value=" + value + ")";
    }
  }

  /**
   * Writes the object by hand so that each value keeps its JSON type: strings as strings, Double
   * as numbers and Boolean as booleans, and arrays element by element.
   */
  public static class PiiValueSerializer extends JsonSerializer<PiiValue> {
    @Override
    public void serialize(PiiValue value, JsonGenerator jgen, SerializerProvider provider)
        throws IOException {

      jgen.writeStartObject();

      // A null value writes no value field at all, rather than "value":null.
      if (value.getValue() != null) {
        Object valueObj = value.getValue();
        if(valueObj instanceof String) {
          jgen.writeStringField("value", (String) valueObj);
        } else if(valueObj instanceof java.lang.Double) {
          jgen.writeNumberField("value", ((java.lang.Double) valueObj).doubleValue());
        } else if(valueObj instanceof java.lang.Boolean) {
          jgen.writeBooleanField("value", (java.lang.Boolean) valueObj);
        } else if(valueObj instanceof String[]) {
          jgen.writeArrayFieldStart("value");
          for(String single: ((String[]) valueObj)) {
            jgen.writeString(single);
          }
          jgen.writeEndArray();
        } else if(valueObj instanceof Double[]) {
          jgen.writeArrayFieldStart("value");
          for(Double single: ((Double[]) valueObj)) {
            jgen.writeNumber(single.doubleValue());
          }
          jgen.writeEndArray();
        } else if(valueObj instanceof Boolean[]) {
          jgen.writeArrayFieldStart("value");
          for(Boolean single: ((Boolean[]) valueObj)) {
            jgen.writeBoolean(single);
          }
          jgen.writeEndArray();
        } else if(valueObj instanceof Integer[]) {
          jgen.writeArrayFieldStart("value");
          for(Integer single: ((Integer[]) valueObj)) {
            if (single == null) {
              jgen.writeNull();
            } else {
              jgen.writeNumber(single.intValue());
            }
          }
          jgen.writeEndArray();
        } else {
          jgen.writeStringField("value", valueObj.toString());
        }
      }
      // Visibility is written through its toString(), which gives the lowercase form, such as
      // "masked".
      if (value.getVisibility() != null) {
        jgen.writeStringField("visibility", value.getVisibility().toString());
      }
      if (value.getMask() != null) {
        jgen.writeStringField("mask", value.getMask());
      }
      jgen.writeEndObject();
    }
  }
}
