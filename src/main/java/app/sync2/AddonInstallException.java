/*
 * Checked exception that puts its AddonInstallError reason into both the message text and a public
 * field.
 */
package app.sync2;

public final class AddonInstallException extends Exception {
    public final AddonInstallError reason;

    public AddonInstallException(AddonInstallError reason) {
        super("Add-on could not be installed: " + reason);
        this.reason = reason;
    }
}
