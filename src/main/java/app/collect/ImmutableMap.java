/*
 * Immutable map over a root node and an entry count. Lookups check the key or value type first and
 * treat a mismatch, null included, as a miss. Edits go through a MapBuilder seeded with this map
 * and set as its owner, so building with no changes returns this very instance.
 */
package app.collect;

import M.b1_2;
import M.m0_2;
import M.o0_2;

import R.n_2;

import java.util.Map;

public final class ImmutableMap extends R.c_2 implements m0_2 {

    /**
     * Shared empty instance with root n_2.e and a count of 0.
     */
    public static final ImmutableMap EMPTY = new ImmutableMap(n_2.e, 0);

    public ImmutableMap(n_2 root, int count) {
        super(root, count);
    }

    @Override
    public final R.e_2 a_4() {
        MapBuilder builder = new MapBuilder(this);
        builder.owner = this;
        return builder;
    }

    @Override
    public final P.c_2 builder() {
        MapBuilder builder = new MapBuilder(this);
        builder.owner = this;
        return builder;
    }

    @Override
    public final boolean containsKey(Object key) {
        if (!(key instanceof o0_2)) {
            return false;
        }
        o0_2 mapKey = (o0_2) key;
        return super.containsKey(mapKey);
    }

    @Override
    public final boolean containsValue(Object value) {
        if (!(value instanceof b1_2)) {
            return false;
        }
        b1_2 mapValue = (b1_2) value;
        return super.containsValue(mapValue);
    }

    @Override
    public final Object get(Object key) {
        if (!(key instanceof o0_2)) {
            return null;
        }
        o0_2 mapKey = (o0_2) key;
        return (b1_2) super.get(mapKey);
    }

    @Override
    public final Object getOrDefault(Object key, Object defaultValue) {
        if (!(key instanceof o0_2)) {
            return defaultValue;
        }
        o0_2 mapKey = (o0_2) key;
        // A key of the wrong type returns the default uncast; otherwise the default must be a b1_2
        // or the cast throws.
        return (b1_2) super.getOrDefault(mapKey, (b1_2) defaultValue);
    }
}
