/*
 * Combines a list of predicates so an object passes only when every one accepts it, checked in
 * list order and stopping at the first rejection; equality, hashing and text all come from the
 * held list.
 */
package app.text.match;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public final class AndPredicate implements ObjectPredicate, Serializable {
    /**
     * Stored as passed in, so later changes to the caller's list change what this predicate
     * checks.
     */
    public final List components;

    public AndPredicate(List list) {
        this.components = list;
    }

    @Override
    public final boolean apply(Object obj) {
        // With an empty list the loop never runs, so any object is accepted.
        for (int i = 0; i < this.components.size(); i++) {
            if (!((ObjectPredicate) this.components.get(i)).apply(obj)) {
                return false;
            }
        }
        return true;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof AndPredicate) {
            return this.components.equals(((AndPredicate) obj).components);
        }
        return false;
    }

    public final int hashCode() {
        return this.components.hashCode() + 306654252;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Predicates.and(");
        Iterator it = this.components.iterator();
        // z marks the first element so commas go only between items, e.g. two parts print as
        // Predicates.and(a,b).
        boolean z = true;
        while (it.hasNext()) {
            Object next = it.next();
            if (!z) {
                sb.append(',');
            }
            sb.append(next);
            z = false;
        }
        sb.append(')');
        return sb.toString();
    }
}
