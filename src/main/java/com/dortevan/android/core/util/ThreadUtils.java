package com.dortevan.android.core.util;

import android.os.Looper;

/**
 * Class to provide thread management utility methods
 */
public abstract class ThreadUtils
{
    private static final String NULL_THREAD_ERROR = "The specified thread cannot be null";

    private static final String UNEXPECTED_THREAD_ERROR = "The actual thread is %s, but the specified was %s.";

    private static final String ON_UI_THREAD_ERROR = "Thread is the UI Thread";

    private static final String OFF_UI_THREAD_ERROR = "Thread is not the UI Thread";

    /**
     * Checks to see whether the thread specified here is the current thread
     *
     * @param thread The thread to check
     *
     * @return true if the given Thread is the current thread
     */
    public static boolean isOnThreadOfControl (Thread thread)
    {
        // This compares references. A null thread gives false here because the current thread is
        // never null.
        return thread == Thread.currentThread();
    }

    /**
     * Checks to see whether the thread specified here is NOT the current thread
     *
     * @param thread The thread to check
     *
     * @return true if the given Thread is not the current thread
     */
    public static boolean isOffThreadOfControl (Thread thread)
    {
        // A null thread gives true here. The validate methods reject null before they call this.
        return thread != Thread.currentThread();
    }

    /**
     * Validates {@link #isOnThreadOfControl(Thread)} by throwing an {@link InvalidThreadException} if it fails.
     *
     * @param thread The thread to check
     * @param errorMessage The error message to use in the exception that may get thrown.
     *
     * @throws InvalidThreadException if the thread is null or is not the current thread
     */
    public static void validateOnThreadOfControl (Thread thread, String errorMessage) throws InvalidThreadException
    {
        // The null check must come first because thread.getName() is used below.
        if(null == thread)
        {
            throw new InvalidThreadException(NULL_THREAD_ERROR);
        }

        if(!isOnThreadOfControl(thread))
        {
            throw new InvalidThreadException(createErrorString(errorMessage, thread.getName()));
        }
    }

    /**
     * Validates {@link #isOffThreadOfControl(Thread)} by throwing an {@link InvalidThreadException} if it fails.
     *
     * @param thread The thread to check
     * @param errorMessage The error message to use in the exception that may get thrown.
     *
     * @throws InvalidThreadException if the thread is null or is the current thread
     */
    public static void validateOffThreadOfControl (Thread thread, String errorMessage) throws InvalidThreadException
    {
        if(null == thread)
        {
            throw new InvalidThreadException(NULL_THREAD_ERROR);
        }

        if(!isOffThreadOfControl(thread))
        {
            throw new InvalidThreadException(createErrorString(errorMessage, thread.getName()));
        }
    }

    /**
     * This is a convenience method for {@link #validateOnThreadOfControl(Thread, String)}
     *
     * @throws InvalidThreadException if the current thread is not the UI thread
     */
    public static void validateOnUIThreadOfControl() throws InvalidThreadException
    {
        // The message states the failure seen, which is that the caller is not on the UI thread.
        validateOnThreadOfControl(getUIThread(), OFF_UI_THREAD_ERROR);
    }

    /**
     * This is a convenience method for {@link #validateOffThreadOfControl(Thread, String)}
     *
     * @throws InvalidThreadException if the current thread is the UI thread
     */
    public static void validateOffUIThreadOfControl() throws InvalidThreadException
    {
        // The message states the failure seen, which is that the caller is on the UI thread.
        validateOffThreadOfControl(getUIThread(), ON_UI_THREAD_ERROR);
    }

    public static Thread getUIThread ()
    {
        // The UI thread is the one that runs the main Looper.
        return Looper.getMainLooper().getThread();
    }

    /**
     * Generates a standard error string, comparing the given string to the Thread that is currently in control.
     *
     * @param errorMessage The intended error message. If this isn't null, just return this as the error message
     * @param threadName The name of the thread that was expected
     *
     * @return The String representation to go with the error in this package.
     */
    private static String createErrorString(String errorMessage, String threadName)
    {
        // Any non-null message is used unchanged, even an empty one. A null message produces text
        // such as "The actual thread is worker-1, but the specified was main."
        String returnValue = errorMessage;

        if(null == errorMessage)
        {
            returnValue = String.format(UNEXPECTED_THREAD_ERROR, Thread.currentThread().getName(), threadName);
        }

        return returnValue;
    }


    /**
     * A RuntimeException that is thrown whenever an operation runs on a thread other than the expected one
     */
    public static class InvalidThreadException extends RuntimeException
    {
        public InvalidThreadException()
        {
            super();
        }

        public InvalidThreadException(String message)
        {
            super(message);
        }

        public InvalidThreadException(Throwable cause)
        {
            super(cause);
        }

        public InvalidThreadException(String message, Throwable cause)
        {
            super(message, cause);
        }
    }
}
