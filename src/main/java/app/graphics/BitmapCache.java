/*
 * Bitmap cache contract with trimming, key lookup and storing with a header map.
 */
package app.graphics;

import android.graphics.Bitmap;

import java.util.Map;

public interface BitmapCache {

    void trimToSize(int size);

    CacheValue lookup(CacheKey key);

    void store(CacheKey key, Bitmap bitmap, Map headersMap);
}
