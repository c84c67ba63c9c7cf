package ly.img.android.pesdk.utils;

import android.util.Log;

/**
 * Where a call came from, for log messages.
 */
public final class Trace {

    private Trace() {}

    /**
     * @return the caller of the method that asks.
     */
    public static String calle() {
        return element(0);
    }

    /**
     * @return the caller of the method that asks, depth steps further up the stack.
     */
    public static String calle(int depth) {
        return element(depth);
    }

    public static String stackAll() {
        return Log.getStackTraceString(new Throwable());
    }

    private static String element(int depth) {
        // 0 is this method, 1 the calle() overload, 2 the method that asks and 3 its caller.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        return stack[Math.min(3 + depth, stack.length - 1)].toString();
    }
}
