/*
 * Holds one context entry of an event: a context type, a list of PiiKeyValue metadata and a user
 * object, written by Jackson under hyphenated names with null fields left out. Instances come from
 * the constructor or from ContextBuilder, reached through builder(type), whose build() passes the
 * collected values to that constructor. The context type goes in as a ContextType but is kept and
 * returned as a lower-case string, so reading and writing use different types.
 */
package com.dortevan.traac.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "context-type",
    "metadata",
    "user"
})
public class Context implements Serializable {

    // Stored as the lower-cased enum name, not the enum itself, and set only through
    // setContextType.
    @JsonProperty("context-type")
    private String contextType;
    // Starts as an empty list, but the constructor replaces it with its argument, which may be
    // null.
    @JsonProperty("metadata")
    private List<PiiKeyValue> metadata = new ArrayList<PiiKeyValue>();
    @JsonProperty("user")
    private BusinessDomainObject user;

    @JsonCreator
    public Context(ContextType contextType, List<PiiKeyValue> metadata, BusinessDomainObject user) {
        // Goes through the setter so the stored form is lower-case, e.g. ContextType.GEOSPATIAL
        // becomes "geospatial", while null stays null.
        setContextType(contextType);
        this.metadata = metadata;
        this.user = user;
    }

    public static ContextBuilder builder(ContextType contextType) {
        return new ContextBuilder(contextType);
    }

    /**
     * Gets the context type
     *
     * @return the context type
     */
    @JsonProperty("context-type")
    public String getContextType() {
        return contextType;
    }

    /**
     * Sets the context type
     *
     * @param contextType the context type
     */
    @JsonProperty("context-type")
    public void setContextType(ContextType contextType) {
        this.contextType = contextType == null ? null : contextType.name().toLowerCase();
    }

    @JsonProperty("metadata")
    public List<PiiKeyValue> getMetadata() {
        return metadata;
    }

    @JsonProperty("metadata")
    public void setMetadata(List<PiiKeyValue> metadata) {
        this.metadata = metadata;
    }

    @JsonProperty("user")
    public BusinessDomainObject getUser() {
        return user;
    }

    @JsonProperty("user")
    public void setUser(BusinessDomainObject user) {
        this.user = user;
    }

    // Fields not set stay null, so a build() without metadata(...) gives a null list that the
    // NON_NULL rule drops from the JSON.
    public static class ContextBuilder {

        private ContextType contextType;
        private List<PiiKeyValue> metadata;
        private BusinessDomainObject user;

        ContextBuilder(ContextType contextType) {
            this.contextType = contextType;
        }

        public Context.ContextBuilder contextType(ContextType contextType) {
            this.contextType = contextType;
            return this;
        }

        public Context.ContextBuilder metadata(List<PiiKeyValue> metadata) {
            this.metadata = metadata;
            return this;
        }

        public Context.ContextBuilder user(BusinessDomainObject user) {
            this.user = user;
            return this;
        }

        public Context build() {
            return new Context(contextType, metadata, user);
        }

        @Override
        public String toString() {
            return "com.dortevan.traac.model.Context.ContextBuilder(contextType=" + contextType + ", metadata=" + metadata + ", user=" + user + ")";
        }
    }
}
