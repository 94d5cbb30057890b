package app.sync2;

/**
 * Value pair of millisecond bounds. Nothing checks that startMs is at or before endMs.
 */
public final class SkippableSegment {
    public final long startMs;
    public final long endMs;

    public SkippableSegment(long j, long j2) {
        this.startMs = j;
        this.endMs = j2;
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
        if (this.startMs != skippableSegment.startMs) {
            return false;
        }
        return this.endMs == skippableSegment.endMs;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal segments always hash equally.
        return Long.hashCode(this.endMs) + (Long.hashCode(this.startMs) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("SkippableSegment(startMs=").append(this.startMs).append(", endMs=");
        return builder.append(this.endMs).append(")").toString();
    }
}
