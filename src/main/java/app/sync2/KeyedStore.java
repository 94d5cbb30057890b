/*
 * Mutable holder of a current key and a HashMap, with no locking.
 */
package app.sync2;

import java.util.HashMap;

public final class KeyedStore {
    public String currentKey;
    public final HashMap entries = new HashMap<>();
}
