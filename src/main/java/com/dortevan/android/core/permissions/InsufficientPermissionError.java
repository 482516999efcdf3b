/*
 * An unchecked exception type for permission errors, built only through the four standard
 * RuntimeException constructor forms.
 */
package com.dortevan.android.core.permissions;

/**
 * Being a RuntimeException, it needs no throws clause or catch at call sites.
 */
public class InsufficientPermissionError extends RuntimeException {
    public InsufficientPermissionError() {
    }

    public InsufficientPermissionError(String detailMessage) {
        super(detailMessage);
    }

    public InsufficientPermissionError(Throwable throwable) {
        super(throwable);
    }

    public InsufficientPermissionError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
