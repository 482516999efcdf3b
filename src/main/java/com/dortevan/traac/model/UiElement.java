package com.dortevan.traac.model;

/**
 * An element of the user interface that an event is about (written as "ui-element"). The events
 * only carry it; nothing in the library builds one.
 */
public class UiElement {
}
