/*
 * Exception hook that, below API 28, passes the throwable to the thread class's uncaught-exception
 * pre-handler when reflection can reach it. On API 28 and above it does nothing.
 */
package app.crash;

import android.os.Build;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class CrashHandler extends s3.a_2 implements S4.w_2 {

    /**
     * Holds one of three states: this object itself means not looked up yet, a Method means found,
     * and null means unavailable, so a failed lookup is not retried.
     */
    private volatile Object _preHandler = this;

    public CrashHandler() {
        super(S4.v_2.g);
    }

    // Before API 28 the platform's uncaught-exception pre-handler is looked up once by reflection and then reused.
    @Override
    public void k(Throwable exception, s3.i_2 context) {
        try {
            if (Build.VERSION.SDK_INT < 28) {
                Object cached = _preHandler;
                Thread.UncaughtExceptionHandler handler = null;
                Method method;
                if (cached != this) {
                    method = (Method) cached;
                } else {
                    try {
                        method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", (Class[]) null);
                        // getDeclaredMethod also returns non-public methods, which invoke could
                        // not call without access changes, and a call with a null receiver needs a
                        // static method.
                        if (!Modifier.isPublic(method.getModifiers())
                                || !Modifier.isStatic(method.getModifiers())) {
                            method = null;
                        }
                    } catch (Throwable e) {
                        method = null;
                    }
                    _preHandler = method;
                }
                Object preHandler;
                if (method != null) {
                    preHandler = method.invoke(null, (Object[]) null);
                } else {
                    preHandler = null;
                }
                if (preHandler instanceof Thread.UncaughtExceptionHandler) {
                    handler = (Thread.UncaughtExceptionHandler) preHandler;
                }
                if (handler != null) {
                    handler.uncaughtException(Thread.currentThread(), exception);
                }
            }
        } catch (Throwable thrown) {
            // Failures from the reflective call or from the handler itself propagate unchanged,
            // checked ones included.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without wrapping it, checked ones included.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
