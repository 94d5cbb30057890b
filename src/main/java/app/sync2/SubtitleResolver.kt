package app.sync2

import android.net.Uri
import com.brivetor.app.data.remote.dto.SubSourceSubtitleDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads [subtitle] and wraps it into a player-ready [SubtitleInfo] labelled
 * with the language name for [code] and [index], or null when the
 * download/extract fails.
 */
internal suspend fun TrackRepository.resolveSubtitle(
	subtitle: SubSourceSubtitleDto,
	apiKey: String,
	isSeries: Boolean,
	season: Int?,
	episode: Int?,
	code: String,
	index: Int,
): SubtitleInfo? {
	// Download and ZIP extraction do blocking network and file I/O, so they run on the IO
	// dispatcher.
	val file = withContext(Dispatchers.IO) {
		downloadSubtitle(subtitle, apiKey, isSeries, season, episode)
	} ?: return null
	val uri = Uri.fromFile(file).toString()
	val lang = subtitle.language.orEmpty()
	// If the first label for the code is "english", index 2 gives "English 2 · SubSource"; an
	// unknown code is used as it is.
	val group = TrackRepository.languageIds[code]
		?.firstOrNull()
		?.replaceFirstChar { it.uppercase() }
		?: code
	val label = "$group $index · SubSource"
	return SubtitleInfo(uri = uri, lang = lang, label = label)
}
