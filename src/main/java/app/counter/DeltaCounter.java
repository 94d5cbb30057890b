/*
 * Mutable int holder starting at 0 whose equality and hash depend only on count, so both change
 * whenever count is reassigned; distinct counters with equal counts compare equal.
 */
package app.counter;

import app.text.StringBuilders;

public final class DeltaCounter {

    public int count = 0;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DeltaCounter)) return false;
        return this.count == ((DeltaCounter) obj).count;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.count);
    }

    @Override
    public final String toString() {
        return StringBuilders.appendAndClose(new StringBuilder("DeltaCounter(count="), this.count, ')');
    }
}
