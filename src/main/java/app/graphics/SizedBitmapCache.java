/*
 * Same shape as BitmapCache, except that store also takes a byte count with each bitmap.
 */
package app.graphics;

import android.graphics.Bitmap;

import java.util.Map;

public interface SizedBitmapCache {

    void trimToSize(int size);

    CacheValue lookup(CacheKey requestKey);

    void store(CacheKey key, Bitmap bitmap, Map headersMap, int byteCount);
}
