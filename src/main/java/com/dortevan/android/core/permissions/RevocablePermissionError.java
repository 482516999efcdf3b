/*
 * A checked exception for permission errors that callers must catch or declare, unlike the
 * unchecked InsufficientPermissionError.
 */
package com.dortevan.android.core.permissions;

public class RevocablePermissionError extends Exception {
    public RevocablePermissionError() {
    }

    public RevocablePermissionError(String detailMessage) {
        super(detailMessage);
    }

    public RevocablePermissionError(Throwable throwable) {
        super(throwable);
    }

    public RevocablePermissionError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
