/*
 * Marks whether a server response succeeded or failed.
 */
package com.tr.pelredex.salaam.rest.model;

public enum ResponseType {
    SUCCESS, FAIL
}
