/*
 * Callback that sizes cache entries and writes them through to the adapter's cache.
 */
package app.graphics;

import app.image.CacheAdapter;

import androidx.recyclerview.widget.h0_2;

public final class ItemChangeCallback extends h0_2 {

    public final CacheAdapter adapter;

    public ItemChangeCallback(int flagsInt, CacheAdapter cacheAdapter) {
        super(flagsInt);
        this.adapter = cacheAdapter;
    }

    /**
     * Stores the second argument's bitmap, extras and size under the key; the adapter's cache must
     * implement SizedBitmapCache or the cast throws.
     */
    @Override
    public final void c(Object cacheKeyObj, Object storedBitmapRaw, Object newBitmapRaw) {
        CacheKey cacheKey = (CacheKey) cacheKeyObj;
        SizedEntry stored = (SizedEntry) storedBitmapRaw;
        SizedEntry newEntry = (SizedEntry) newBitmapRaw;

        ((SizedBitmapCache) adapter.cache).store(cacheKey, stored.bitmap, stored.extras, stored.size);
    }

    /**
     * Weight is the entry's own size, so an entry of size 2048 counts 2048 whatever its key.
     */
    @Override
    public final int m(Object k1, Object k2) {
        CacheKey newKey = (CacheKey) k1;
        SizedEntry entry = (SizedEntry) k2;
        return entry.size;
    }
}
