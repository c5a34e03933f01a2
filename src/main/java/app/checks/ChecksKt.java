/*
 * Null-check and equality helpers: checkNotNull and checkNotNullParameter throw a
 * NullPointerException whose stack trace is trimmed by sanitizeStackTrace, so the trace starts in
 * the calling code rather than inside this class.
 */
package app.checks;

import java.util.Arrays;

public final class ChecksKt {
    private ChecksKt() { }

    public static boolean equal(Object a, Object b) {
        // Null-safe equality: two nulls are equal, a null a with a non-null b is not, and
        // otherwise a.equals(b) decides.
        return (a == null) ? (b == null) : a.equals(b);
    }

    public static void checkNotNull(Object val, String message) {
        if (val == null) {
            NullPointerException npe = new NullPointerException(message + " must not be null");
            sanitizeStackTrace(npe);
            throw npe;
        }
    }

    public static void checkNotNullParameter(Object val, String message) {
        if (val == null) {
            // Obtain the caller method (stack trace index 4)
            StackTraceElement caller;
            NullPointerException npe = new NullPointerException("Parameter specified as non-null is null: method "
                    + (caller = Thread.currentThread().getStackTrace()[4]).getClassName() + "." + caller.getMethodName()
                    + ", parameter " + message);
            sanitizeStackTrace(npe);
            throw npe;
        }
    }

    /**
     * Keeps only the frames after the last frame of this class. For a trace of [checkNotNull,
     * Caller.run, ...] the last match is index 0, so the copy starts at 1. If no frame matches,
     * lastIntrinsic stays -1 and the whole trace is kept.
     */
    private static void sanitizeStackTrace(NullPointerException throwable) {
        String className = ChecksKt.class.getName();
        StackTraceElement[] st = throwable.getStackTrace();
        int size = st.length;

        int lastIntrinsic = -1;
        for (int i = 0; i < size; ++i) {
            if (className.equals(st[i].getClassName())) {
                lastIntrinsic = i;
            }
        }

        StackTraceElement[] trace = Arrays.copyOfRange(st, lastIntrinsic + 1, size);
        throwable.setStackTrace(trace);
    }

    public static String concat(Object itself, String thiz) {
        // Returns thiz followed by itself's string form. String concatenation writes a null
        // operand as "null" instead of throwing.
        return thiz + itself;
    }
}
