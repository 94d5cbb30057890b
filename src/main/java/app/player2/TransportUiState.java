/*
 * Immutable pair of the longs positionMs and durationMs, with value-based equality, hashing and
 * text form.
 */
package app.player2;

public final class TransportUiState {

    public final long positionMs;

    public final long durationMs;

    /**
     * Nothing ties the two values together, so a position past the duration, or negative values,
     * are accepted.
     */
    public TransportUiState(long j, long j2) {
        this.positionMs = j;
        this.durationMs = j2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TransportUiState)) {
            return false;
        }
        TransportUiState transportUiState = (TransportUiState) obj;
        if (this.positionMs != transportUiState.positionMs || this.durationMs != transportUiState.durationMs) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is durationMs's hash plus 31 times positionMs's hash; for positionMs 1 and
        // durationMs 2 that is 31 + 2 = 33.
        return Long.hashCode(this.durationMs) + (Long.hashCode(this.positionMs) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("PlayerTransportUiState(positionMs=");
        sb.append(this.positionMs);
        sb.append(", durationMs=");
        // M.m_2.d receives the duration, the closing text and the builder, and produces the final
        // string.
        return M.m_2.d(this.durationMs, ")", sb);
    }
}
