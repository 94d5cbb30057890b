package app.player2

import dev.jdtech.mpv.MPVLib
import kotlinx.coroutines.CoroutineScope

internal class TrackListLoader(
    private val contextViewModel: PlayerViewModel
) {
    /** Reads the audio and subtitle tracks reported by MPV. */
    suspend operator fun invoke(scope: CoroutineScope): List<MpvTrack> {
        val player = contextViewModel.mpv as MpvEngine
        // MPV is not queried before the engine is initialized; an empty list is returned instead.
        if (!player.initialized) return emptyList()
        // A null count or a failed read both become 0, which leads to probing 24 indices.
        val listener: Int = try { MPVLib.getPropertyInt("track-list/count") ?: 0 } catch (e: Throwable) { 0 }
        // Without a reported count a fixed number of entries is probed.
        val item = if (listener > 0) listener else 24
        val list: MutableList<MpvTrack> = ArrayList()
        for (result in 0 until item) {
            try {
                val series = MPVLib.getPropertyString("track-list/$result/type")
                // Entries without an id or a type are skipped. Only "audio" and "sub" are kept,
                // and selector is true for audio.
                val generic = MPVLib.getPropertyInt("track-list/$result/id") ?: continue
                if (series == null) continue
                if (series != "audio" && series != "sub") continue
                val selector = series == "audio"
                val selected = MPVLib.getPropertyString("track-list/$result/title")
                val trackName = MPVLib.getPropertyString("track-list/$result/lang")
                val invoke = MPVLib.getPropertyBoolean("track-list/$result/selected") ?: false
                // title and lang may be null, and selected defaults to false.
                list.add(MpvTrack(generic, selected, trackName, selector, invoke))
            } catch (e: Throwable) {
                // A track whose properties cannot be read is skipped.
            }
        }
        return list
    }
}
