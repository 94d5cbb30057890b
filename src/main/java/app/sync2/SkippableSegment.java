/*
 * Value holder for a start time and an end time in milliseconds; equality, hashing and text all
 * use both fields.
 */
package app.sync2;

public final class SkippableSegment {
    public final long startMs;
    public final long endMs;

    public SkippableSegment(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SkippableSegment)) {
            return false;
        }
        SkippableSegment skippableSegment = (SkippableSegment) other;
        if (this.startMs != skippableSegment.startMs) {
            return false;
        }
        return this.endMs == skippableSegment.endMs;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode folds the two 32-bit halves of a value together, so for start 1000 and end
        // 5000 the hash is 1000 * 31 + 5000 = 36000.
        return Long.hashCode(this.endMs) + (Long.hashCode(this.startMs) * 31);
    }

    @Override
    public final String toString() {
        // Gives, for example, SkippableSegment(startMs=1000, endMs=5000).
        StringBuilder builder = new StringBuilder("SkippableSegment(startMs=").append(this.startMs).append(", endMs=");
        return builder.append(this.endMs).append(")").toString();
    }
}
