package app.graphics

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import app.catalog.GradientBuilder
import app.eviction.EvictionPolicy
import app.player.PlaylistRequest
import app.services.ServiceLocator
import app.store.CustomGroupStore

/**
 * Creates the appropriate bitmap cache based on settings and device capabilities.
 */
class BitmapCacheFactory(
    val context: Context
) {
    val cacheEnabled: Boolean = true

    val useCustomPolicy: Boolean = true

    /**
     * The limit is 15% of the memory class on low-RAM devices and 20% otherwise. Any failure
     * getting the service falls back to 20%.
     */
    var memoryPercent: Double = try {
        val am: ActivityManager = ServiceLocator.getService(context, ActivityManager::class.java)!!
        am.isLowRamDevice.let { if (it) 0.15 else 0.2 }
    } catch (e: Exception) {
        0.2
    }

    /**
     * Creates a complete cache stack: decorator wrapping an eviction policy.
     * Returns both to the caller.
     */
    fun createCache(): CachePair {
        val policy = createPolicy()
        val limit = calculateLimitBytes()

        // A positive limit wraps the policy in a size-limited store. A zero limit, from a disabled
        // cache or a non-positive percent, uses PlaylistRequest with 20 instead.
        val decorator: BitmapCache = if (limit > 0) {
            CustomGroupStore().apply {
                sizedCache = policy
                entries = LimitedBitmapCache(limit, this)
            }
        } else {
            PlaylistRequest(20, policy)
        }

        return CachePair(decorator, policy)
    }

    private fun createPolicy(): SizedBitmapCache = if (useCustomPolicy) {
        EvictionPolicy(1, 0.toByte())
    } else {
        GradientBuilder(12)
    }

    /**
     * Calculate the actual byte limit based on memory settings.
     */
    private fun calculateLimitBytes(): Int {
        if (!cacheEnabled) return 0
        if (memoryPercent <= 0) return 0

        // Falls back to 256 MB when the memory class cannot be read
        val maxMemoryMBs = try {
            val am: ActivityManager = ServiceLocator.getService(context, ActivityManager::class.java)!!
            // Apps that request a large heap size the cache from largeMemoryClass instead of
            // memoryClass.
            if ((context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
                am.largeMemoryClass
            } else {
                am.memoryClass
            }
        } catch (e: Exception) {
            256
        }

        // Example: 0.2 * 256 * 1024 * 1024 = 53687091.2, truncated to 53687091 bytes.
        return (memoryPercent * maxMemoryMBs * 1024.0 * 1024.0).toInt()
    }
}
