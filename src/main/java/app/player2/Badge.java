/*
 * Value holder pairing a drawable resource id with a text label, with equality, hashing and a
 * printable form all built from both fields.
 */
package app.player2;

import app.common.ComposeUtils;

public final class Badge {

    public final int drawable;
    public final String label;

    public Badge(int drawable, String label) {
        this.drawable = drawable;
        this.label = label;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Badge badge)) {
            return false;
        }
        return this.drawable == badge.drawable && this.label.equals(badge.label);
    }

    @Override
    public final int hashCode() {
        // The hash is the drawable id times 31 plus the label hash, so badges that are equal by
        // equals also hash alike; for example, drawable 2 with a label hash of 5 gives 67.
        return this.label.hashCode() + (Integer.hashCode(this.drawable) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Badge(drawable=");
        sb.append(this.drawable);
        sb.append(", label=");
        return ComposeUtils.appendAndClose(sb, this.label, ")");
    }
}
