/*
 * Lists key actions; locking is true only for SET_NEW and SET_AND_LOCK and false for the other
 * four.
 */
package app.settings3;

public enum ApiKeyAction {
    CHANGE(false),
    SET_NEW(true),
    SET_AND_LOCK(true),
    REMOVE(false),
    TURN_OFF(false),
    UNLOCK(false);

    public final boolean locking;

    ApiKeyAction(boolean locking) {
        this.locking = locking;
    }

    public final boolean getLocking() {
        return this.locking;
    }
}
