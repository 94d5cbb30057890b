/*
 * Lists the kinds of setting update; flag is true only for SET_NEW and SET_AND_LOCK.
 */
package app.settings;

public enum SettingUpdateMode {
    CHANGE(false),
    SET_NEW(true),
    SET_AND_LOCK(true),
    REMOVE(false),
    TURN_OFF(false),
    UNLOCK(false);

    public final boolean flag;

    SettingUpdateMode(boolean flag) {
        this.flag = flag;
    }

    public final boolean getFlag() {
        return this.flag;
    }
}
