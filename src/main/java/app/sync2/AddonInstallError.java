/*
 * Four reasons an add-on install can fail, carried by AddonInstallException.
 */
package app.sync2;

public enum AddonInstallError {
    NOT_A_URL,
    UNREACHABLE,
    NOT_AN_ADDON,
    NO_STREAMS
}
