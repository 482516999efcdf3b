/*
 * Holds one business domain object for JSON output through Jackson. The annotated private fields
 * are written under hyphenated names, in the order id, type, metadata, and any null one is
 * dropped. An object is made either with the three-argument constructor or through the nested
 * builder, which collects the id and the type and then calls that constructor.
 */
package com.dortevan.traac.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.List;

/**
 * An object of the business domain (for example a user): its id, its type and its metadata. Null
 * fields are left out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "object-id",
    "business-domain-type",
    "metadata"
})
public class BusinessDomainObject implements Serializable {

    // The getter below carries the same property name, so Jackson treats the field and the getter
    // as one "object-id" property.
    @JsonProperty("object-id")
    private final PiiValue objectId;
    // There is no getter, so Jackson reads this private field through its annotation.
    @JsonProperty("business-domain-type")
    private final BusinessDomainType businessDomainType;
    @JsonProperty("metadata")
    private final List<PiiKeyValue> metadata;

    // The fields are assigned exactly as passed, so a caller that changes the metadata list
    // afterwards changes what is written.
    public BusinessDomainObject(PiiValue objectId, BusinessDomainType businessDomainType, List<PiiKeyValue> metadata) {
        this.objectId = objectId;
        this.businessDomainType = businessDomainType;
        this.metadata = metadata;
    }

    // The builder's constructor is package-private, so code in other packages has to start a
    // builder here.
    public static BusinessDomainObjectBuilder buildBusinessDomainObject() {
        return new BusinessDomainObjectBuilder();
    }

    @JsonProperty("object-id")
    public PiiValue getObjectId() {
        return objectId;
    }

    /**
     * Metadata is not set through the builder, so built objects carry none.
     */
    public static class BusinessDomainObjectBuilder {
        /**
         * These are null until set, and an unset one is left out of the JSON.
         */
        private PiiValue objectId;
        private BusinessDomainType businessDomainType;

        BusinessDomainObjectBuilder() {
        }

        public BusinessDomainObjectBuilder objectId(PiiValue objectId) {
            this.objectId = objectId;
            return this;
        }

        public BusinessDomainObjectBuilder businessDomainType(BusinessDomainType businessDomainType) {
            this.businessDomainType = businessDomainType;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, so one builder can make
         * several objects.
         */
        public BusinessDomainObject build() {
            return new BusinessDomainObject(objectId, businessDomainType, null);
        }
    }
}
