/*
 * Maps one untyped value to a projection chosen by kind, so a single function type serves several
 * call sites; each branch casts its input and throws when the value is not of the expected type.
 */
package app.sync2

import R4.e_2
import com.brivetor.app.data.remote.dto.SubtitleItemDto

internal class ItemMapper(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = when (kind) {
        0 -> (it as SportsChannel).name
        1 -> (it as SubtitleItemDto).url?.takeIf { u -> u.isNotBlank() }?.let { u -> u to (it.lang ?: "") }
        2 -> (it as e_2).c().first().toString()
        3 -> (it as FinishedEpisode).let { e -> " | ${e.showTitle} S${e.season}E${e.episode}" }
        4 -> "%02x".format(it as Byte)
        5 -> "%02x".format(it as Byte)
        // A missing or non-numeric height or bitrate falls back to 0.
        6 -> (it as Map<*, *>)["height"].let { h -> (h as? Number)?.toInt() ?: 0 }
        7 -> if (mimeTypeOf(it as Map<*, *>).contains("video/mp4")) 1 else 0
        8 -> if (mimeTypeOf(it as Map<*, *>).contains("audio/mp4")) 1 else 0
        else -> (it as Map<*, *>)["bitrate"].let { b -> (b as? Number)?.toInt() ?: 0 }
    }
}
