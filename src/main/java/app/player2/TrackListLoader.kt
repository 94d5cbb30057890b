package app.player2

import dev.jdtech.mpv.MPVLib
import kotlinx.coroutines.CoroutineScope

internal class TrackListLoader(
    private val viewModel: PlayerViewModel
) {
    /** Reads the audio and subtitle tracks reported by MPV. */
    suspend operator fun invoke(scope: CoroutineScope): List<MpvTrack> {
        val player = viewModel.mpv as MpvEngine
        // MPV is not queried before the engine is initialized; an empty list is returned instead.
        if (!player.initialized) return emptyList()
        // A null count or a failed read both become 0, which leads to probing 24 indices.
        val count: Int = try { MPVLib.getPropertyInt("track-list/count") ?: 0 } catch (e: Throwable) { 0 }
        // Without a reported count a fixed number of entries is probed.
        val limit = if (count > 0) count else 24
        val list: MutableList<MpvTrack> = ArrayList()
        for (index in 0 until limit) {
            try {
                val type = MPVLib.getPropertyString("track-list/$index/type")
                // Entries without an id or a type are skipped. Only "audio" and "sub" are kept,
                // and isAudio is true for audio.
                val id = MPVLib.getPropertyInt("track-list/$index/id") ?: continue
                if (type == null) continue
                if (type != "audio" && type != "sub") continue
                val isAudio = type == "audio"
                val title = MPVLib.getPropertyString("track-list/$index/title")
                val language = MPVLib.getPropertyString("track-list/$index/lang")
                val isSelected = MPVLib.getPropertyBoolean("track-list/$index/selected") ?: false
                // title and lang may be null, and selected defaults to false.
                list.add(MpvTrack(id, title, language, isAudio, isSelected))
            } catch (e: Throwable) {
                // A track whose properties cannot be read is skipped.
            }
        }
        return list
    }
}
