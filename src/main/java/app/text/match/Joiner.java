/*
 * Builds a string from a list by appending each element's text to a StringBuilder, with the
 * separator placed only between elements. An empty list gives an empty string, and a, b, c joined
 * with ", " gives "a, b, c". CharSequence elements are appended directly and others through
 * toString.
 */
package app.text.match;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public final class Joiner {
    public final String separator;

    public Joiner(String separator) {
        // Calling getClass makes a null separator throw NullPointerException at construction.
        separator.getClass();
        this.separator = separator;
    }

    public final void appendTo(StringBuilder sb, Iterator it) {
        try {
            if (it.hasNext()) {
                Object next = it.next();
                // A null element throws NullPointerException here rather than being written out as
                // text.
                next.getClass();
                ((Appendable) sb).append(next instanceof CharSequence ? (CharSequence) next : next.toString());
                while (it.hasNext()) {
                    ((Appendable) sb).append((CharSequence) this.separator);
                    Object next2 = it.next();
                    next2.getClass();
                    ((Appendable) sb).append(next2 instanceof CharSequence ? (CharSequence) next2 : next2.toString());
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public final String join(List list) {
        Iterator it = list.iterator();
        StringBuilder sb = new StringBuilder();
        appendTo(sb, it);
        return sb.toString();
    }
}
