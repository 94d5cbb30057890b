/*
 * Immutable value holding a key, a display label and a corner radius in dp. Equality, hashing and
 * text form are all built from the three fields.
 */
package app.theme;

public final class CornerOption {
    public final String key;
    public final String label;
    public final int radiusDp;

    public CornerOption(String key, String label, int radiusDp) {
        this.key = key;
        this.label = label;
        this.radiusDp = radiusDp;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CornerOption)) {
            return false;
        }
        CornerOption cornerOption = (CornerOption) obj;
        // key and label must be non-null, since equals and hashCode call methods on them directly.
        return this.key.equals(cornerOption.key) && this.label.equals(cornerOption.label) && this.radiusDp == cornerOption.radiusDp;
    }

    public final int hashCode() {
        // Gives (key*31 + label)*31 + radius over the field hashes, so options equal under equals
        // always hash alike.
        return Integer.hashCode(this.radiusDp) + (this.key.hashCode() * 31 + this.label.hashCode()) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("CornerOption(key=");
        sb.append(this.key);
        sb.append(", label=");
        sb.append(this.label);
        sb.append(", radiusDp=");
        sb.append(this.radiusDp);
        sb.append(")");
        return sb.toString();
    }
}
