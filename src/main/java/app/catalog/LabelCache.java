/*
 * A mutable holder for a label string and a raw HashMap. Nothing shown here fills either one.
 */
package app.catalog;

import java.util.HashMap;

public final class LabelCache {
    public String label;
    public final HashMap cache = new HashMap<>();
}
