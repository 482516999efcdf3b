package com.dortevan.providers.http;

/**
 * An analytics provider that posts its events over HTTP through an {@link EventQueue}; its name
 * keeps its queue's store apart from other providers'.
 */
public interface HttpProvider {

    String getProviderName();
}
