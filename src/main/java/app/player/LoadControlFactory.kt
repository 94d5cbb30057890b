/*
 * Builds an ExoPlayer DefaultLoadControl from a caller-supplied memory tier: all four buffer
 * thresholds are derived from the tier, the back buffer is fixed, and tiers above 0 add a byte
 * cap.
 */
package app.player

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl

object LoadControlFactory {

    /**
     * Builds a DefaultLoadControl for the given memory tier. Higher tiers
     * buffer more; tiers above 0 also cap the buffer by size.
     */
    @OptIn(UnstableApi::class)
    fun createLoadControl(memoryTier: Int): DefaultLoadControl {
        // Min and max grow linearly: tier 0 gives 15,000/20,000 ms, tier 1 20,000/30,000 ms, tier
        // 2 25,000/40,000 ms, and tier 3 would give 30,000/50,000 ms.
        return DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                // minBufferMs — streaming target depth
                memoryTier * 5_000 + 15_000,
                // maxBufferMs
                memoryTier * 10_000 + 20_000,
                // bufferForPlaybackMs — initial buffer before play starts
                when (memoryTier) {
                    // Only tiers 1 and 2 are listed; any other tier, 0 or above 2 alike, starts at
                    // 2,000 ms and resumes after a rebuffer at 6,000 ms.
                    1 -> 6_000
                    2 -> 10_000
                    else -> 2_000
                },
                // bufferForPlaybackAfterRebufferMs — buffer to resume from a stall
                when (memoryTier) {
                    1 -> 10_000
                    2 -> 15_000
                    else -> 6_000
                }
            )
            .setBackBuffer(10_000, true) // Don't retain too much behind the playhead
            .apply {
                // Tiers above 0 cap the buffer at 56 MB and do not let the
                // time thresholds override that cap.
                if (memoryTier > 0) {
                    // 56 MB is 58,720,256 bytes.
                    setTargetBufferBytes(56 * 1024 * 1024)
                    setPrioritizeTimeOverSizeThresholds(false)
                }
            }
            .build()
    }
}
