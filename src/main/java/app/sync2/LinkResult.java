package app.sync2;

/**
 * Value pair of counts. equals and hashCode use both fields.
 */
public final class LinkResult {
    public final int inserted;
    public final int matched;

    public LinkResult(int i, int i2) {
        this.inserted = i;
        this.matched = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LinkResult)) {
            return false;
        }
        LinkResult linkResult = (LinkResult) obj;
        if (this.inserted != linkResult.inserted) {
            return false;
        }
        return this.matched == linkResult.matched;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so inserted=2, matched=3 hashes to 2*31+3 =
        // 65.
        return Integer.hashCode(this.matched) + (Integer.hashCode(this.inserted) * 31);
    }

    @Override
    public final String toString() {
        return new StringBuilder("LinkResult(inserted=").append(this.inserted).append(", matched=").append(this.matched).append(")").toString();
    }
}
