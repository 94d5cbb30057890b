/*
 * Immutable value holding six subtitle styling settings, compared, hashed and printed field by
 * field.
 */
package app.player2;

public final class SubtitleAppearance {

    public final float size;

    public final float bottomOffset;

    public final int opacity;

    public final int color;

    public final boolean outline;

    public final boolean bold;

    /**
     * Arguments are stored exactly as given, with no range checks on any float or int.
     */
    public SubtitleAppearance(float f, float f2, int i, int i2, boolean z, boolean z2) {
        this.size = f;
        this.bottomOffset = f2;
        this.opacity = i;
        this.color = i2;
        this.outline = z;
        this.bold = z2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SubtitleAppearance)) {
            return false;
        }
        SubtitleAppearance subtitleAppearance = (SubtitleAppearance) obj;
        // Float.compare, unlike ==, treats NaN as equal to NaN and 0.0f as different from -0.0f.
        // Two instances with size NaN are therefore equal, while sizes 0.0f and -0.0f are not.
        if (Float.compare(this.size, subtitleAppearance.size) != 0 || Float.compare(this.bottomOffset, subtitleAppearance.bottomOffset) != 0 || this.opacity != subtitleAppearance.opacity || this.color != subtitleAppearance.color || this.outline != subtitleAppearance.outline || this.bold != subtitleAppearance.bold) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from Float.hashCode(size) * 31. It then folds in bottomOffset, opacity, color and
        // outline through the c.b_2 and o.i_2 helpers, each given 31, and finally adds
        // Boolean.hashCode(bold). It covers the same six fields as equals.
        return Boolean.hashCode(this.bold) + c.b_2.d(o.i_2.b(this.color, o.i_2.b(this.opacity, c.b_2.b(this.bottomOffset, Float.hashCode(this.size) * 31, 31), 31), 31), 31, this.outline);
    }

    @Override
    public final String toString() {
        float f = this.size;
        float f2 = this.bottomOffset;
        int opacity = this.opacity;
        int color = this.color;
        boolean outline = this.outline;
        boolean bold = this.bold;
        StringBuilder sb = new StringBuilder("PlayerSubtitleAppearance(size=");
        sb.append(f);
        sb.append(", bottomOffset=");
        sb.append(f2);
        sb.append(", opacity=");
        sb.append(opacity);
        sb.append(", color=");
        sb.append(color);
        sb.append(", outline=");
        sb.append(outline);
        sb.append(", bold=");
        sb.append(bold);
        sb.append(")");
        return sb.toString();
    }
}
