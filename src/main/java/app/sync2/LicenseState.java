/*
 * Four license states; ordinals follow declaration order, with UNKNOWN last.
 */
package app.sync2;

public enum LicenseState {
    TRIAL, ACTIVE, EXPIRED, UNKNOWN
}
