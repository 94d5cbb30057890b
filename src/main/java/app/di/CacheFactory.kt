/*
 * Builds one of Coil's two image caches on demand and returns it as Any, so the caller must cast
 * it. Kind 0 gives a memory cache and any other kind a disk cache under the app's cache directory.
 */
package app.di

import android.content.Context
import app.files.CacheDirs
import app.guide.AppUtils
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.brivetor.app.IPTVApplication

class CacheFactory(
    val application: IPTVApplication,
    val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        val context: Context = application
        return when (kind) {
            0 -> {
                // Low-RAM devices get a 15 percent share instead of 25.
                MemoryCache.Builder(context).maxSizePercent(
                    if (AppUtils.isLowRamDevice(context)) 0.15 else 0.25,
                ).build()
            }
            else -> {
                DiskCache.Builder()
                    .directory(CacheDirs.imageCache(context.cacheDir))
                    .maxSizeBytes(
                        if (AppUtils.isLowRamDevice(context)) 32L * 1024 * 1024
                        else 250L * 1024 * 1024,
                    ).build()
            }
        }
    }
}
