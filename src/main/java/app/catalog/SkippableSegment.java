/*
 * Immutable pair of start and end times in milliseconds, with equality and hashing over both
 * values.
 */
package app.catalog;

public final class SkippableSegment {
    public final long startMs;
    public final long endMs;

    /**
     * Nothing checks that startMs comes before endMs, so a reversed or empty range is stored as
     * given.
     */
    public SkippableSegment(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SkippableSegment)) {
            return false;
        }
        SkippableSegment skippableSegment = (SkippableSegment) obj;
        return this.startMs == skippableSegment.startMs && this.endMs == skippableSegment.endMs;
    }

    @Override
    public final int hashCode() {
        // Example: startMs 1 and endMs 2 give 1 * 31 + 2 = 33, because Long.hashCode of a small
        // non-negative long equals its value.
        return Long.hashCode(this.endMs) + (Long.hashCode(this.startMs) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SkippableSegment(startMs=");
        sb.append(this.startMs);
        sb.append(", endMs=");
        return L.m_2.d(this.endMs, ")", sb);
    }
}
