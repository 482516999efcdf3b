package com.dortevan.traac.model;

/**
 * An event that a tracked event produced or takes part in (written in "related-events"). The
 * events only carry it; nothing in the library builds one.
 */
public class RelatedEvent {
}
