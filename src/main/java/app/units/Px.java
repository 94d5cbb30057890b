/*
 * Positive integer size: construction rejects zero and negatives, equality and hash use the int,
 * and toString prints it, so new Px(12) prints 12.
 */
package app.units;

import I3.H;

public final class Px extends H {
    public final int value;

    public Px(int value) {
        this.value = value;
        if (value <= 0) {
            throw new IllegalArgumentException("px must be > 0.");
        }
    }

    @Override
    public final boolean equals(final Object o) {
        return this == o || (o instanceof Px && this.value == ((Px) o).value);
    }

    @Override
    public final int hashCode() {
        return value;
    }

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
