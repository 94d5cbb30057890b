/*
 * Immutable key, label and radius-in-dp triple with field-based equality, hashing and text. It is
 * a separate type from CornerOption, so the two never compare equal even with identical fields.
 */
package app.theme;

public final class UiCornerOption {
    public final String key;
    public final String label;
    public final int radiusDp;

    public UiCornerOption(String key, String label, int radiusDp) {
        this.key = key;
        this.label = label;
        this.radiusDp = radiusDp;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class is final, so this instanceof test admits only UiCornerOption and keeps equals
        // symmetric.
        if (!(obj instanceof UiCornerOption)) {
            return false;
        }
        UiCornerOption uiCornerOption = (UiCornerOption) obj;
        return this.key.equals(uiCornerOption.key) && this.label.equals(uiCornerOption.label) && this.radiusDp == uiCornerOption.radiusDp;
    }

    public final int hashCode() {
        // Example: key hash 1, label hash 2, radius 8 give (1*31+2)*31+8 = 1031.
        return Integer.hashCode(this.radiusDp) + (this.key.hashCode() * 31 + this.label.hashCode()) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("UiCornerOption(key=");
        sb.append(this.key);
        sb.append(", label=");
        sb.append(this.label);
        sb.append(", radiusDp=");
        sb.append(this.radiusDp);
        sb.append(")");
        return sb.toString();
    }
}
