/*
 * Value type for one resize choice: a label, an int mode, and the AspectMode in fit that
 * AspectApplier reads when it writes mpv properties. Equality compares all three fields, and the
 * hash combines the same three.
 */
package app.player2;

import app.util.IntHashHelper;

public final class ResizeOption {

    public final String label;
    public final int mode;
    public final AspectMode fit;

    public ResizeOption(String str, int i, AspectMode aspectMode) {
        this.label = str;
        this.mode = i;
        this.fit = aspectMode;
    }

    public final int getMode() {
        return this.mode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResizeOption resizeOption)) {
            return false;
        }
        String str = resizeOption.label;
        return this.label.equals(str) && this.mode == resizeOption.mode && this.fit == resizeOption.fit;
    }

    @Override
    public final int hashCode() {
        // The label hash times 31 goes with mode into IntHashHelper.mixInt, and the enum's hash is
        // added last, so options that are equal by equals hash alike.
        return this.fit.hashCode() + IntHashHelper.mixInt(this.mode, this.label.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ResizeOption(label=");
        sb.append(this.label);
        sb.append(", mode=");
        sb.append(this.mode);
        sb.append(", fit=");
        sb.append(this.fit);
        sb.append(")");
        return sb.toString();
    }
}
