package com.dortevan.traac.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * How a value may be shown: its visibility, and the mask to show in its place when masked.
 */
public class PiiVisibility implements Serializable {

    @JsonProperty("visibility")
    private Visibility visibility;
    @JsonProperty("mask")
    private String mask;

    public PiiVisibility(Visibility visibility, String mask) {
        this.visibility = visibility;
        this.mask = mask;
    }

    @JsonProperty("visibility")
    public Visibility getVisibility() {
        return visibility;
    }

    @JsonProperty("mask")
    public String getMask() {
        return mask;
    }
}
