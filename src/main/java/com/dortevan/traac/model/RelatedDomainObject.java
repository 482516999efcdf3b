/*
 * Adds a relationship-type string to a business domain object and maps it to and from JSON under
 * the key relationship-type. The object id, domain type and metadata go to the
 * BusinessDomainObject constructor, and only the relationship type is stored here.
 * RelatedDomainObjectBuilder gathers all four values and calls the public constructor in build(),
 * so the builder and a direct constructor call give the same result.
 */
package com.dortevan.traac.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("relationship-type")
public class RelatedDomainObject extends BusinessDomainObject {

  @JsonProperty("relationship-type")
  private String relationshipType;

  @JsonCreator
  public RelatedDomainObject(PiiValue objectId, BusinessDomainType businessDomainType, List<PiiKeyValue> metadata, String relationshipType) {
    super(objectId, businessDomainType, metadata);
    this.relationshipType = relationshipType;
  }

  public static RelatedDomainObjectBuilder builder() {
    return new RelatedDomainObjectBuilder();
  }

  @JsonProperty("relationship-type")
  public String getRelationshipType() {
    return this.relationshipType;
  }

  @JsonProperty("relationship-type")
  public void setRelationshipType(String relationshipType) {
    this.relationshipType = relationshipType;
  }

  /**
   * Each setter returns the builder for chaining, and nothing is validated. Unset fields reach the
   * constructor as null, and the metadata list is handed on as the same reference the caller
   * passed.
   */
  public static class RelatedDomainObjectBuilder {
    private PiiValue objectId;
    private BusinessDomainType businessDomainType;
    private List<PiiKeyValue> metadata;
    private String relationshipType;

    RelatedDomainObjectBuilder() {
    }
    public RelatedDomainObjectBuilder objectId(PiiValue objectId) {
      this.objectId = objectId;
      return this;
    }
    public RelatedDomainObjectBuilder businessDomainType(BusinessDomainType businessDomainType) {
      this.businessDomainType = businessDomainType;
      return this;
    }
    public RelatedDomainObjectBuilder metadata(List<PiiKeyValue> metadata) {
      this.metadata = metadata;
      return this;
    }
    public RelatedDomainObjectBuilder relationshipType(String relationshipType) {
      this.relationshipType = relationshipType;
      return this;
    }
    public RelatedDomainObject build() {
      return new RelatedDomainObject(objectId, businessDomainType, metadata, relationshipType);
    }
    @Override
    public String toString() {
      return "com.dortevan.traac.model.RelatedDomainObject.RelatedDomainObjectBuilder(objectId=" + this.objectId + ", businessDomainType=" + this.businessDomainType + ", metadata=" + this.metadata + ", relationshipType=" + this.relationshipType + ")";
    }
  }
}
