/*
 * Mutable builder over a map's nodes that keeps ImmutableMap's type guards for lookups and
 * removal, and turns its current root into an ImmutableMap on build.
 */
package app.collect;

import M.b1_2;
import M.o0_2;

import R.n_2;

import app.counter.ModCountToken;

public final class MapBuilder extends R.e_2 {

    /**
     * The seed map or the last map handed out; it must be set before build, which reads it without
     * a null check.
     */
    public ImmutableMap owner;

    public MapBuilder(R.c_2 map) {
        super(map);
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

    // A new map is only created when the root node changed since the last build.
    @Override
    public final ImmutableMap build() {
        ImmutableMap result;
        n_2 nextNode = this.i;
        ImmutableMap ownerMap = this.owner;
        if (nextNode == ownerMap.g) {
            result = ownerMap;
        } else {
            this.h = new ModCountToken();
            result = new ImmutableMap(this.i, this.c());
        }
        // Recording the result as owner means a second build with no edits in between returns the
        // same instance rather than another copy.
        this.owner = result;
        return result;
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
        return (b1_2) super.getOrDefault(mapKey, (b1_2) defaultValue);
    }

    @Override
    public final Object remove(Object key) {
        // A key of another type, null included, returns null and leaves the builder unchanged.
        if (!(key instanceof o0_2)) {
            return null;
        }
        o0_2 mapKey = (o0_2) key;
        return (b1_2) super.remove(mapKey);
    }
}
