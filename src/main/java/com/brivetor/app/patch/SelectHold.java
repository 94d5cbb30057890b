/*
 * Tracks one press of the select key so that at most one of a long press or a short click fires.
 * claimLong succeeds once after DELAY milliseconds, and release reports a click only for an
 * earlier release that is not a repeat or cancelled.
 */
package com.brivetor.app.patch;

/** Press/release timing for a held select key. */
final class SelectHold {
    static final long DELAY = 650L;

    final long down;
    boolean released;
    boolean cancelled;
    boolean longFired;

    SelectHold(long down) {
        this.down = down;
    }

    boolean claimLong(long now) {
        if (cancelled || released || longFired) return false;
        if (now - down < DELAY) return false;
        longFired = true;
        return true;
    }

    boolean release(long now, boolean repeated) {
        if (released) return false;
        released = true;
        return !cancelled && !repeated && !longFired && now - down < DELAY;
    }

    void cancel() {
        cancelled = true;
    }
}
