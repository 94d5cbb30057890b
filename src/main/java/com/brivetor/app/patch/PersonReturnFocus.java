/*
 * Restores focus to a remembered row, or else to its root, when a host becomes resumed again after
 * a pause or stop. Callers wrap work in enter and leave so observe can find the host on the same
 * thread, and observe falls back to the last host entered. The first observe for a host registers
 * an observer on the host's lifecycle. Later calls only replace the weakly held
 * row and root. A pause or stop sets a flag, and the next resume posts restore to the main looper
 * after 160 ms.
 */
package com.brivetor.app.patch;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.WeakHashMap;

public final class PersonReturnFocus {
    private static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Holds the host set by enter for this thread only. leave clears just this value, so latest
     * still points at the host afterwards.
     */
    private static final ThreadLocal<Object> entry = new ThreadLocal<>();
    private static WeakReference<Object> latest = new WeakReference<>(null);
    /**
     * Keyed weakly by host, so a State goes away once its host is collected; each host has at most
     * one State.
     */
    private static final Map<Object, State> states = new WeakHashMap<>();

    public static void enter(Object host) {
        entry.set(host);
        latest = new WeakReference<>(host);
    }

    public static void leave() {
        entry.remove();
    }

    public static void observe(Object row, Object root) {
        Object host = entry.get();
        if (host == null) host = latest.get();
        if (host == null) return;
        try {
            // The host is already registered, so only the focus targets change and it never gets a
            // second observer.
            State state = states.get(host);
            if (state != null) {
                state.row = new WeakReference<>(row);
                state.root = new WeakReference<>(root);
                return;
            }
            Object lifecycle = host.getClass().getMethod("getLifecycle").invoke(host);
            state = new State(lifecycle, row, root);
            Class<?> observerType = Class.forName("androidx.lifecycle.LifecycleEventObserver");
            Class<?> registryType = Class.forName("androidx.lifecycle.LifecycleObserver");
            final State current = state;
            Object[] proxy = new Object[1];
            // The proxy implements androidx.lifecycle.LifecycleEventObserver, loaded by name at runtime.
            proxy[0] = Proxy.newProxyInstance(
                    observerType.getClassLoader(),
                    new Class<?>[] { observerType },
                    (self, method, args) -> {
                        // Object methods get identity semantics, so collections that hash or
                        // compare the proxy treat it by reference.
                        if (method.getDeclaringClass() == Object.class) {
                            if (method.getName().equals("hashCode")) return System.identityHashCode(self);
                            if (method.getName().equals("equals")) return self == args[0];
                            return "PersonReturnFocus";
                        }
                        if (method.getName().equals("onStateChanged")) {
                            String event = String.valueOf(args[1]);
                            // Only a resume that follows a pause or stop restores focus. The first
                            // resume after registration finds paused false and does nothing.
                            if (event.equals("ON_PAUSE") || event.equals("ON_STOP")) {
                                current.paused = true;
                            } else if (event.equals("ON_RESUME") && current.paused) {
                                current.paused = false;
                                // restore runs on the main thread 160 ms after the resume event.
                                main.postDelayed(() -> restore(current), 160L);
                            } else if (event.equals("ON_DESTROY")) {
                                current.destroyed = true;
                            }
                        }
                        return null;
                    });
            states.put(host, state);
            // The Object[] fills the varargs parameter of invoke, so its single element, the
            // proxy, becomes the one argument passed to addObserver(...).
            lifecycle.getClass().getMethod("addObserver", registryType).invoke(lifecycle, proxy);
            Log.i("PersonReturnFocus", "Registered person navigation focus");
        } catch (Exception error) {
            Log.w("PersonReturnFocus", "Lifecycle registration unavailable: " + error.getClass().getSimpleName());
        }
    }

    private static void restore(State state) {
        try {
            Object lifecycle = state.life.get();
            // Skips the restore when the host was destroyed or its lifecycle has been
            // collected.
            if (state.destroyed || lifecycle == null) return;
            Object value = lifecycle.getClass().getMethod("getCurrentState").invoke(lifecycle);
            // Checks the state again at run time, because the host may have paused during the 160
            // ms delay.
            if (!"RESUMED".equals(String.valueOf(value))) return;
            Object target = state.row.get();
            try {
                // A collected row, or a requestFocus() that returns false, is turned into an
                // exception, so the same fallback to root handles both.
                if (target == null) throw new IllegalStateException();
                if (Boolean.FALSE.equals(target.getClass().getMethod("requestFocus").invoke(target))) throw new IllegalStateException();
            } catch (Exception ignored) {
                // Fall back to the root view when the row cannot take focus
                target = state.root.get();
                if (target != null) target.getClass().getMethod("requestFocus").invoke(target);
            }
            Log.i("PersonReturnFocus", "Restored focus on person return");
        } catch (Exception error) {
            Log.w("PersonReturnFocus", "Focus target not attached");
        }
    }

    private static final class State {
        final WeakReference<Object> life;
        WeakReference<Object> row;
        WeakReference<Object> root;
        boolean paused;
        boolean destroyed;
        State(Object life, Object row, Object root) {
            this.life = new WeakReference<>(life);
            this.row = new WeakReference<>(row);
            this.root = new WeakReference<>(root);
        }
    }
}
