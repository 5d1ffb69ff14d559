/*
 * Wraps android.util.Log so that each message is tagged with the calling file and line number,
 * taken from the current thread's stack trace. Each public method captures the stack itself and
 * passes it on. As a result, the frame chosen in callerLocation sits at the same depth whichever
 * helper formats it. Null messages and null collections are ignored.
 */
package jp.pelrerex.hotplayer.utility;

import android.util.Log;

import java.util.Collection;

public final class DebugLog {

    private static String callerLocation(int index, StackTraceElement[] stack) {
        return callerLocation(stack) + " {" + index + "}";
    }

    private static String callerLocation(StackTraceElement[] stack) {
        // On Android, index 3 is the frame that called the public logging method; a shorter stack
        // falls back to its last frame. The resulting tag looks like "Player.java:42".
        StackTraceElement e = stack[Math.min(3, stack.length - 1)];
        return e.getFileName() + ":" + e.getLineNumber();
    }

    public static void logError(String message) {
        if (message == null) {
            return;
        }

        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        Log.e(callerLocation(stack), message);
    }

    public static void logError(String message, Throwable throwable) {
        if (message == null) {
            return;
        }

        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        Log.e(callerLocation(stack), message, throwable);
    }

    public static void logCollection(Collection collection) {
        if (collection == null) {
            return;
        }

        logCollection(collection, Thread.currentThread().getStackTrace());
    }

    /**
     * Flattens nested collections and logs each leaf at debug level, with a per-level counter in
     * the tag. [a, [b, c], d] logs a {0}, b {0}, c {1}, d {1}, because each recursive call keeps
     * its own count.
     */
    private static void logCollection(Collection collection, StackTraceElement[] stack) {
        int index = 0;

        for (Object item : collection) {
            if (item instanceof Collection) {
                logCollection((Collection)item, stack);
            } else {
                Log.d(callerLocation(index, stack), String.valueOf(item));
                index++;
            }
        }
    }

    public static void logWarning(String message) {
        if (message == null) {
            return;
        }

        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        Log.w(callerLocation(stack), message);
    }

    public static void logInfo(String message) {
        if (message == null) {
            return;
        }

        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        Log.i(callerLocation(stack), message);
    }

    public static void logTrace(String message) {
        if (message == null) {
            return;
        }

        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        callerLocation(stack);
    }
}
