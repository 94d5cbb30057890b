/*
 * Calls a on an l0_2 controller twice. finish makes the first call immediately and posts a
 * KeyboardDismiss that makes the second call on the main thread 120 ms later.
 */
package xstream;

import A.m0_2;

import android.os.Handler;
import android.os.Looper;

import x0.O0_2;
import x0.l0_2;

public final class KeyboardDismiss implements Runnable {
    private final l0_2 controller;

    public KeyboardDismiss(l0_2 controller) {
        this.controller = controller;
    }

    // For action types 2..7, hides the keyboard now and once more after a short delay.
    public static void finish(m0_2 event, int type) {
        // A null event, or a type below 2 or above 7, returns before anything runs.
        if (type < 2 || type > 7 || event == null) {
            return;
        }
        O0_2 target = event.a;
        // An event whose a field is not an l0_2 is ignored without any call.
        if (target instanceof l0_2) {
            l0_2 controller = (l0_2) target;
            controller.a();
            KeyboardDismiss dismiss = new KeyboardDismiss(controller);
            new Handler(Looper.getMainLooper()).postDelayed(dismiss, 120L);
        }
    }

    @Override // java.lang.Runnable
    public void run() {
        controller.a();
    }
}
