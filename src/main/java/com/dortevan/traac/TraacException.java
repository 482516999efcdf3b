package com.dortevan.traac;

/**
 * TraacException is a runtime implementation of exception that can extend the Exception base class
 */
public class TraacException extends RuntimeException {

    /**
     * This exception is unchecked, so callers need not declare or catch it. The constructors
     * mirror RuntimeException's.
     */
    public TraacException() {
    }

    public TraacException(String detailMessage) {
        super(detailMessage);
    }

    public TraacException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public TraacException(Throwable throwable) {
        super(throwable);
    }
}
