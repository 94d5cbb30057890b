/*
 * An immutable value holding the playlist to open and whether live TV should open, with equality,
 * hashing and text based on both fields.
 */
package app.home;

public final class ReadyState implements GroupPrefStore {
    public final long playlistId;
    public final boolean openLiveTv;

    public ReadyState(long playlistId, boolean openLiveTv) {
        this.playlistId = playlistId;
        this.openLiveTv = openLiveTv;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReadyState)) {
            return false;
        }
        ReadyState readyState = (ReadyState) other;
        return this.playlistId == readyState.playlistId && this.openLiveTv == readyState.openLiveTv;
    }

    public final int hashCode() {
        // Equal states hash alike. For example, id 1 with true gives 31 × Long.hashCode(1) +
        // Boolean.hashCode(true) = 31 + 1231 = 1262.
        return Boolean.hashCode(this.openLiveTv) + Long.hashCode(this.playlistId) * 31;
    }

    public final String toString() {
        return "Ready(playlistId=" + this.playlistId + ", openLiveTv=" + this.openLiveTv + ")";
    }
}
