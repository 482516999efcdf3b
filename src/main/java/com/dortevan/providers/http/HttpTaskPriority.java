/*
 * Holds the integer queue priorities given to network tasks, from 10 for low to 1000 for high.
 */
package com.dortevan.providers.http;

abstract class HttpTaskPriority {

    public static final int LOW_PRIORITY = 10;

    public static final int DEFAULT_PRIORITY = 100;

    public static final int UI_PRIORITY = 200;

    public static final int HIGH_PRIORITY = 1000;

    private HttpTaskPriority() {}
}
