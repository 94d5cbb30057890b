/*
 * Immutable pair of favorite and watched flags for a library item, compared, hashed and printed by
 * value.
 */
package app.sync2;

public final class LibraryState {
    public final boolean isFavorite;
    public final boolean isWatched;

    public LibraryState(boolean isFavorite, boolean isWatched) {
        this.isFavorite = isFavorite;
        this.isWatched = isWatched;
    }

    public final boolean isFavorite() {
        return this.isFavorite;
    }

    public final boolean isWatched() {
        return this.isWatched;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LibraryState)) {
            return false;
        }
        LibraryState libraryState = (LibraryState) other;
        // Two states are equal only when both flags match.
        return this.isFavorite == libraryState.isFavorite && this.isWatched == libraryState.isWatched;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false. For example, favorite true and
        // watched false gives 1231 * 31 + 1237 = 39398.
        return Boolean.hashCode(this.isWatched) + (Boolean.hashCode(this.isFavorite) * 31);
    }

    @Override
    public final String toString() {
        return "LibraryState(isFavorite=" + this.isFavorite + ", isWatched=" + this.isWatched + ")";
    }
}
