/*
 * Value holder for an inserted count and a matched count, with equality, hashing and text all
 * built from both.
 */
package app.sync2;

public final class LinkResult {
    public final int inserted;
    public final int matched;

    public LinkResult(int inserted, int matched) {
        this.inserted = inserted;
        this.matched = matched;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LinkResult)) {
            return false;
        }
        LinkResult linkResult = (LinkResult) other;
        if (this.inserted != linkResult.inserted) {
            return false;
        }
        return this.matched == linkResult.matched;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so inserted 2 and matched 5 hash to 2 * 31 +
        // 5 = 67.
        return Integer.hashCode(this.matched) + (Integer.hashCode(this.inserted) * 31);
    }

    @Override
    public final String toString() {
        // Renders, for example, LinkResult(inserted=2, matched=5).
        return new StringBuilder("LinkResult(inserted=").append(this.inserted).append(", matched=").append(this.matched).append(")").toString();
    }
}
