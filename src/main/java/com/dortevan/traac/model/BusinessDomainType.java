/*
 * Holds the type of a business domain object for Jackson: two strings written as
 * "business-object-type" and then "business-domain", with a null one left out. It is made with the
 * constructor or with the nested builder, whose setters return the builder for chaining and whose
 * build passes both values to the constructor.
 */
package com.dortevan.traac.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The type of a business domain object: the object type (for example "user") within a business
 * domain. Null fields are left out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "business-object-type",
    "business-domain"
})
public class BusinessDomainType {

    // There are no getters, so Jackson reads both private fields through their annotations.
    @JsonProperty("business-object-type")
    private final String businessObjectType;
    @JsonProperty("business-domain")
    private final String businessDomain;

    public BusinessDomainType(String businessObjectType, String businessDomain) {
        this.businessObjectType = businessObjectType;
        this.businessDomain = businessDomain;
    }

    public static BusinessDomainTypeBuilder builder() {
        return new BusinessDomainTypeBuilder();
    }

    public static class BusinessDomainTypeBuilder {
        /**
         * These are null until set, so a type built without one of them omits that key.
         */
        private String businessObjectType;
        private String businessDomain;

        BusinessDomainTypeBuilder() {
        }

        public BusinessDomainTypeBuilder businessObjectType(String businessObjectType) {
            this.businessObjectType = businessObjectType;
            return this;
        }

        public BusinessDomainTypeBuilder businessDomain(String businessDomain) {
            this.businessDomain = businessDomain;
            return this;
        }

        /**
         * Nothing is checked, so either value or both may be null; a null one is then left out of
         * the JSON.
         */
        public BusinessDomainType build() {
            return new BusinessDomainType(businessObjectType, businessDomain);
        }
    }
}
