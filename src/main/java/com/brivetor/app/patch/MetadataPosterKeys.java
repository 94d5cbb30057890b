/*
 * Turns select-key presses on a poster card into two gestures: a short press runs the card's click
 * callback, and a held press runs QuickWatchlist.metadataAction for the card. attach wraps a
 * reflected key-callback interface in a proxy that forwards every event to key. key records the
 * press in the shared static held and schedules a 650 ms check on the main looper. cancel clears
 * held, so a pending check or a later release no longer acts.
 */
package com.brivetor.app.patch;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class MetadataPosterKeys {
    /**
     * Only one press is tracked at a time; a new press replaces it, and the delayed check compares
     * against it by identity.
     */
    private static Hold held;
    private static final Handler main = new Handler(Looper.getMainLooper());

    private static final class Hold {
        final Object card, click;
        final SelectHold gesture;

        Hold(Object card, Object click, long now) {
            this.card = card;
            this.click = click;
            gesture = new SelectHold(now);
        }
    }

    public static Object attach(Object modifier, Object card, Object click) {
        try {
            // The key callback type is only reachable by reflection, so it is implemented through a proxy.
            Class<?> keySource = Class.forName("B3.k");
            Object handler = Proxy.newProxyInstance(keySource.getClassLoader(), new Class<?>[]{keySource},
                    (proxy, method, args) -> {
                        // invoke carries the key event; hashCode and equals use proxy identity,
                        // and any other Object method, such as toString, gets a fixed string.
                        if (method.getName().equals("invoke")) {
                            return key(card, click, args[0]);
                        }
                        if (method.getName().equals("hashCode")) {
                            return System.identityHashCode(proxy);
                        }
                        if (method.getName().equals("equals")) {
                            return proxy == args[0];
                        }
                        return "MetadataPosterKeys";
                    });
            Method binder = Class.forName("androidx.compose.ui.input.key.a").getMethod("b", Class.forName("X.o"), keySource);
            return binder.invoke(null, modifier, handler);
        } catch (Exception e) {
            Log.w("QuickWatchlist", "Poster key binding unavailable");
            // Any reflective failure leaves the modifier without key handling instead of failing
            // the caller.
            return modifier;
        }
    }

    public static void cancel() {
        if (held != null) {
            held.gesture.cancel();
        }
        held = null;
    }

    public static boolean key(final Object card, final Object click, Object keyEvent) {
        try {
            Field field = keyEvent.getClass().getDeclaredField("a");
            field.setAccessible(true);
            KeyEvent event = (KeyEvent) field.get(keyEvent);
            int code = event.getKeyCode();
            // Only key codes 23 and 66 form the gesture; other keys are not consumed, and pressing
            // one drops a pending hold.
            if (code != 23 && code != 66) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) cancel();
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Auto-repeat downs are consumed without restarting the hold, so the 650 ms timer
                // counts from the first down.
                if (event.getRepeatCount() != 0) return true;
                QuickWatchlist.cancel();
                final Hold current = held = new Hold(card, click, event.getEventTime());
                main.postDelayed(() -> {
                    // Event times and uptimeMillis share one clock, so claimLong compares like
                    // values; the held == current test stops a stale timer after cancel or a newer
                    // press.
                    if (held == current && current.gesture.claimLong(SystemClock.uptimeMillis())) {
                        QuickWatchlist.metadataAction(current.card, current.gesture);
                    }
                }, 650L);
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                Hold current = held;
                if (current == null) return true;
                // When release accepts the press as short, held is cleared before the click runs;
                // otherwise an uncancelled release whose long action has not fired yet triggers it
                // now, setting longFired first.
                if (current.gesture.release(event.getEventTime(), event.isCanceled())) {
                    held = null;
                    current.click.getClass().getMethod("invoke").invoke(current.click);
                } else if (!current.gesture.longFired && !event.isCanceled()) {
                    current.gesture.longFired = true;
                    QuickWatchlist.metadataAction(current.card, current.gesture);
                }
                return true;
            }
            return true;
        } catch (Exception e) {
            // Failures drop the hold and report the event as unconsumed.
            cancel();
            Log.w("QuickWatchlist", "Poster key event unavailable: " + e.getClass().getSimpleName());
            return false;
        }
    }
}
