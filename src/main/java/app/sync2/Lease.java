/*
 * Immutable value pairing a license status with issue and expiry times in milliseconds, with
 * equality, hashing and a readable form over all three fields.
 */
package app.sync2;

public final class Lease {
    public final LicenseState status;
    public final long issuedAtMs;
    public final long expiresAtMs;

    public Lease(LicenseState status, long issuedAtMs, long expiresAtMs) {
        this.status = status;
        this.issuedAtMs = issuedAtMs;
        this.expiresAtMs = expiresAtMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Lease)) {
            return false;
        }
        Lease lease = (Lease) obj;
        // The status is compared by reference, so two leases match only when they hold the same
        // status instance and identical times.
        return this.status == lease.status && this.issuedAtMs == lease.issuedAtMs && this.expiresAtMs == lease.expiresAtMs;
    }

    @Override
    public final int hashCode() {
        // Folds the fields as (status * 31 + issued) * 31 + expires, so equal leases hash alike.
        return Long.hashCode(this.expiresAtMs) + (this.status.hashCode() * 31 + Long.hashCode(this.issuedAtMs)) * 31;
    }

    @Override
    public final String toString() {
        // Produces text such as Lease(status=X, issuedAtMs=1, expiresAtMs=2).
        StringBuilder sb = new StringBuilder("Lease(status=");
        sb.append(this.status);
        sb.append(", issuedAtMs=");
        sb.append(this.issuedAtMs);
        sb.append(", expiresAtMs=");
        sb.append(this.expiresAtMs);
        sb.append(")");
        return sb.toString();
    }
}
