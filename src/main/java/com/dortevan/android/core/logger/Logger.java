package com.dortevan.android.core.logger;

import android.os.Looper;
import android.util.Log;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * This class is a wrapper for android.util.Log to handle cases where Log can throw an exception.
 *
 */
@SuppressWarnings({"SameParameterValue", "ThrowableResultOfMethodCallIgnored", "unused"})
public abstract class Logger
{

    // Levels are compared numerically with <= and never as bit masks. A level enables itself and
    // every lower value. Example: with INFO (8), WARN (4) logs but DEBUG (16) does not.
    public enum LogLevel
    {
        OFF(0),
        FATAL(1),
        ERROR(2),
        WARN(4),
        INFO(8),
        DEBUG(16),
        VERBOSE(32);

        private int type;

        LogLevel(int type)
        {
            this.type = type;
        }

        private int getLevel()
        {
            return type;
        }

    }

    private static final String BACKGROUND_THREAD_TAG = "*BG*";
    private static final String UI_THREAD_TAG = "*UI*";
    // Everything logs until the level is lowered.
    private static LogLevel sLogLevel = LogLevel.VERBOSE;
    private static String sDefaultLogTag = null;

    private static PrintStream sAlternateOutputLogStream = System.err;

    private static final SimpleDateFormat LOG_TIMESTAMP_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    private static final String NEWLINE = System.getProperty("line.separator");

    public static LogLevel getLogLevel()
    {
        return sLogLevel;
    }

    public static void setLogLevel(LogLevel logLevel)
    {
        // Null is ignored and the previous level is kept.
        if (logLevel != null)
            sLogLevel = logLevel;
    }

    public static String getDefaultLogTag()
    {
        return sDefaultLogTag;
    }

    public static void setDefaultLogTag(String defaultLogTag)
    {
        sDefaultLogTag = defaultLogTag;
    }

    public static void setAlternateOutputLogStream(PrintStream alternateOutputLogStream)
    {
        if (alternateOutputLogStream != null)
            sAlternateOutputLogStream = alternateOutputLogStream;
    }

    /**
     * Verbose level logging functions
     */
    public static void v(Throwable t)
    {
        // Overload resolution picks v(String msg, Throwable t, Object...), so the default tag is
        // used and the message is only the caller prefix.
        v(null, t);
    }

    public static void v(String msg, Object... args)
    {
        v(sDefaultLogTag, msg, args);
    }

    public static void v(String tag, String msg, Object... args)
    {
        v(tag, msg, null, args);
    }

    public static void v(String msg, Throwable t, Object... args)
    {
        v(sDefaultLogTag, msg, t, args);
    }

    public static void v(String tag, String msg, Throwable t, Object... args)
    {
        if (logVerbose())
        {
            // The message is formatted before the try, so the fallback path receives the already
            // prefixed text.
            msg = formatMessage(msg, args);

            try
            {
                if (t != null)
                    Log.v(tag, msg, t);
                else
                    Log.v(tag, msg);
            }
            catch (Throwable th)
            {
                // If android.util.Log throws, the line goes to the alternate stream with the same
                // level instead of failing the caller.
                handleAndroidLoggingException(tag, msg, t, LogLevel.VERBOSE, args);
            }
        }
    }

    /**
     * Debug level logging functions
     */
    public static void d(Throwable t)
    {
        d(null, t);
    }

    public static void d(String msg, Object... args)
    {
        d(sDefaultLogTag, msg, args);
    }

    public static void d(String tag, String msg, Object... args)
    {
        d(tag, msg, null, args);
    }

    public static void d(String msg, Throwable t, Object... args)
    {
        d(sDefaultLogTag, msg, t, args);
    }

    public static void d(String tag, String msg, Throwable t, Object... args)
    {
        if (logDebug())
        {
            msg = formatMessage(msg, args);

            try
            {
                if (t != null)
                    Log.d(tag, msg, t);
                else
                    Log.d(tag, msg);
            }
            catch (Throwable th)
            {
                handleAndroidLoggingException(tag, msg, t, LogLevel.DEBUG, args);
            }
        }
    }

    /**
     * Info level logging functions
     */
    public static void i(Throwable t)
    {
        i(null, t);
    }

    public static void i(String msg, Object... args)
    {
        i(sDefaultLogTag, msg, args);
    }

    public static void i(String tag, String msg, Object... args)
    {
        i(tag, msg, null, args);
    }

    public static void i(String msg, Throwable t, Object... args)
    {
        i(sDefaultLogTag, msg, t, args);
    }

    public static void i(String tag, String msg, Throwable t, Object... args)
    {
        if (logInfo())
        {
            msg = formatMessage(msg, args);

            try
            {
                if (t != null)
                    Log.i(tag, msg, t);
                else
                    Log.i(tag, msg);
            }
            catch (Throwable th)
            {
                handleAndroidLoggingException(tag, msg, t, LogLevel.INFO, args);
            }
        }
    }

    /**
     * Warning level logging functions
     */

    public static void w(Throwable t)
    {
        w(null, t);
    }

    public static void w(String msg, Object... args)
    {
        w(sDefaultLogTag, msg, args);
    }

    public static void w(String tag, String msg, Object... args)
    {
        w(tag, msg, null, args);
    }

    public static void w(String msg, Throwable t, Object... args)
    {
        w(sDefaultLogTag, msg, t, args);
    }

    public static void w(String tag, String msg, Throwable t, Object... args)
    {
        if (logWarnings())
        {
            msg = formatMessage(msg, args);

            try
            {
                if (t != null)
                    Log.w(tag, msg, t);
                else
                    Log.w(tag, msg);
            }
            catch (Throwable th)
            {
                handleAndroidLoggingException(tag, msg, t, LogLevel.WARN, args);
            }
        }
    }

    /**
     * Error level logging functions
     */
    public static void e(Throwable t)
    {
        e(null, t);
    }

    public static void e(String msg, Object... args)
    {
        e(sDefaultLogTag, msg, args);
    }

    public static void e(String tag, String msg, Object... args)
    {
        e(tag, msg, null, args);
    }

    public static void e(String msg, Throwable t, Object... args)
    {
        e(sDefaultLogTag, msg, t, args);
    }

    public static void e(String tag, String msg, Throwable t, Object... args)
    {
        if (logErrors())
        {
            msg = formatMessage(msg, args);

            try
            {
                if (t != null)
                    Log.e(tag, msg, t);
                else
                    Log.e(tag, msg);
            }
            catch (Throwable th)
            {
                handleAndroidLoggingException(tag, msg, t, LogLevel.ERROR, args);
            }
        }
    }

    /**
     * Fatal level logging functions
     */
    public static void f(Throwable t)
    {
        f(null, t);
    }

    public static void f(String msg, Object... args)
    {
        f(sDefaultLogTag, msg, args);
    }

    public static void f(String tag, String msg, Object... args)
    {
        f(tag, msg, null, args);
    }

    public static void f(String msg, Throwable t, Object... args)
    {
        f(sDefaultLogTag, msg, t, args);
    }

    public static void f(String tag, String msg, Throwable t, Object... args)
    {
        if (logFatal())
        {
            msg = formatMessage(msg, args);

            try
            {
                // FATAL maps to Log.wtf, which the platform may handle more severely than Log.e.
                if (t != null)
                    Log.wtf(tag, msg, t);
                else
                    Log.wtf(tag, msg);
            }
            catch (Throwable th)
            {
                handleAndroidLoggingException(tag, msg, t, LogLevel.FATAL, args);
            }
        }
    }

    /**
     * Checks whether logging is enabled, or not
     *
     * @return true if the log level is not OFF, false otherwise.
     */
    public static boolean isLogEnabled()
    {
        return !sLogLevel.equals(LogLevel.OFF);
    }

    /**
     * Checks whether verbose logs are to be shown, or not
     *
     * @return true if verbose logs are to be shown, false otherwise.
     */
    public static boolean logVerbose()
    {
        return shouldLog(LogLevel.VERBOSE);
    }

    /**
     * Checks whether debug logs are to be shown, or not
     *
     * @return true if debug logs are to be shown, false otherwise.
     */
    public static boolean logDebug()
    {
        return shouldLog(LogLevel.DEBUG);
    }

    /**
     * Checks whether info logs are to be shown, or not
     *
     * @return true if info logs are to be shown, false otherwise.
     */
    public static boolean logInfo()
    {
        return shouldLog(LogLevel.INFO);
    }

    /**
     * Checks whether warning logs are to be shown, or not
     *
     * @return true if warning logs are to be shown, false otherwise.
     */
    public static boolean logWarnings()
    {
        return shouldLog(LogLevel.WARN);
    }

    /**
     * Checks whether error logs are to be shown, or not
     *
     * @return true if error logs are to be shown, false otherwise.
     */
    public static boolean logErrors()
    {
        return shouldLog(LogLevel.ERROR);
    }

    /**
     * Checks whether fatal logs are to be shown, or not
     *
     * @return true if fatal logs are to be shown, false otherwise.
     */
    public static boolean logFatal()
    {
        return shouldLog(LogLevel.FATAL);
    }

    public static String getLogString(String tag, String msg, Throwable t, LogLevel logLevel, Object... args)
    {
        StringBuilder logStringBuilder = new StringBuilder();
        // Produces "timestamp: LEVEL/tag(threadId): message". The numeric thread id is used, not
        // the thread name, and a null tag becomes empty.
        logStringBuilder.append(getTimestamp())
                .append(": ").append(logLevel).append("/").append((tag == null ? "" : tag)).append("(")
                .append(Thread.currentThread().getId()).append("): ").append(formatMessage(msg, args));

        if (t != null)
            logStringBuilder.append(NEWLINE).append(getStackTraceString(t));

        return logStringBuilder.toString();
    }

    public static String getStackTraceString(Throwable t)
    {
        String stackTrace;

        try
        {
            stackTrace = Log.getStackTraceString(t);
        }
        catch (Throwable th)
        {
            // A null throwable yields an empty string on the fallback path as well.
            if (t != null)
            {
                StringWriter errors = new StringWriter();
                PrintWriter pw = new PrintWriter(errors);
                t.printStackTrace(pw);
                stackTrace = errors.toString();
            }
            else
            {
                stackTrace = "";
            }
        }

        return stackTrace;
    }

    /**
     * Protected method to ensure that the above public entries to logger are always protected in try/catch
     * If we get an exception, we should print to stderr at least, not fail the entire app due to logging
     */
    protected static void handleAndroidLoggingException(String tag, String msg, Throwable t, LogLevel logLevel, Object... args)
    {
        // msg is already formatted, so no args are passed again. The prefix check in formatMessage
        // keeps the caller prefix from being doubled.
        sAlternateOutputLogStream.println(getLogString(tag, msg, t, logLevel));
    }

    private static String getTimestamp()
    {
        synchronized (LOG_TIMESTAMP_FORMAT)
        {
            return LOG_TIMESTAMP_FORMAT.format(Calendar.getInstance().getTime());
        }
    }


    public static boolean shouldLog(LogLevel requestedLogLevel)
    {
        // OFF as a requested level never logs, even though its value 0 is <= every other level.
        return isLogEnabled() && !requestedLogLevel.equals(LogLevel.OFF) && requestedLogLevel.getLevel() <= sLogLevel.getLevel();
    }

    private static boolean isUiThread()
    {
        // threads without a looper are background threads
        return Looper.getMainLooper().equals(Looper.myLooper());
    }


    private static String getThreadTag()
    {
        String tag = null;

        try
        {
            if (isUiThread())
                tag = UI_THREAD_TAG;
            else
                tag = BACKGROUND_THREAD_TAG;
        }
        catch (Throwable t)
        {
            // If the Looper lookup fails, the thread tag is dropped and the prefix omits it.
            tag = null;
        }

        return tag;
    }

    private static String formatMessage(String msg, Object... args)
    {
        // The prefix looks like "[*UI*:com.example.Foo:bar:42] "; parts that cannot be found are
        // dropped.
        StackTraceElement stackTraceElement = getCallingStackTraceElement();
        String logPrefix;
        String threadTag = getThreadTag();
        if (stackTraceElement != null)
        {

            if (threadTag != null)
                logPrefix = String.format(Locale.US, "[%s:%s:%s:%d] ", threadTag, stackTraceElement.getClassName(), stackTraceElement.getMethodName(), stackTraceElement.getLineNumber());
            else
                logPrefix = String.format(Locale.US, "[%s:%s:%d] ", stackTraceElement.getClassName(), stackTraceElement.getMethodName(), stackTraceElement.getLineNumber());
        }
        else
        {
            if (threadTag != null)
                logPrefix = String.format(Locale.US, "[%s] ", threadTag);
            else
                logPrefix = "";
        }

        if (msg != null)
        {
            StringBuilder msgBuilder = new StringBuilder();
            // An already prefixed message, such as one coming back through the fallback path,
            // keeps its single prefix.
            if (msg.startsWith(logPrefix))
            {
                logPrefix = "";
            }

            msgBuilder.append(logPrefix);

            // The lookahead split keeps each '%' at the start of its piece. Example: "a %s b %d"
            // becomes "a ", "%s b ", "%d".
            String[] split = msg.split("(?=%)");
            int splitIndex = 0;
            for (String s : split)
            {
                String stringToAppend = s;

                // Each piece that starts with '%' and has more than one character takes the next
                // arg, except a line separator "%n". Extra args are ignored, and placeholders beyond the args stay literal.
                if (args.length > 0 && splitIndex < args.length && s.length() > 1 && s.charAt(0) == '%')
                {
                    try
                    {
                        // This uses the default locale, unlike the Locale.US prefix. A failing
                        // piece stays raw and does not consume its arg.
                        stringToAppend = String.format(s, args[splitIndex]);
                        if (s.charAt(1) != 'n')
                            splitIndex++;
                    }
                    catch (IllegalArgumentException e)
                    {
                        //ignore just continue
                    }
                }

                msgBuilder.append(stringToAppend);
            }

            logPrefix = msgBuilder.toString();
        }

        return logPrefix;
    }

    // Skips frames until the first Logger frame, then returns the first frame after it that is
    // outside Logger, which is the caller. Returns null if no such frame exists.
    private static StackTraceElement getCallingStackTraceElement()
    {
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        StackTraceElement stackTraceElement = null;

        String loggerClassName = Logger.class.getName();

        boolean foundLogger = false;
        for (StackTraceElement stackTrace : stackTraces)
        {
            if (!foundLogger && stackTrace.getClassName().equalsIgnoreCase(loggerClassName))
                foundLogger = true;

            if (foundLogger)
            {
                if (!stackTrace.getClassName().equalsIgnoreCase(loggerClassName))
                {
                    stackTraceElement = stackTrace;
                    break;
                }
            }
        }

        return stackTraceElement;
    }
}
