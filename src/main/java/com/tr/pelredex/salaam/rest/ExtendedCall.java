/*
 * Contract for an asynchronous request that reports to an ExtendedCallback and can be cancelled or
 * copied.
 */
package com.tr.pelredex.salaam.rest;

import android.os.Bundle;

public interface ExtendedCall<T> {
    void enqueue(ExtendedCallback<T> callback, boolean refresh);

    void enqueue(ExtendedCallback<T> callback, boolean refresh, Bundle args);

    void cancel();

    ExtendedCall<T> clone();
}
