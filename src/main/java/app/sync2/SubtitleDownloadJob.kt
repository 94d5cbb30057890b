package app.sync2

import android.util.Log
import com.brivetor.app.data.remote.dto.SubSourceSubtitleDto
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * Downloads a subtitle and returns its locally-cached file, or null when the
 * download or extraction fails.
 *
 * The download is a ZIP archive: the first `.srt`/`.vtt`/`.ass`/`.ssa` entry is
 * extracted, and for series with a known `season`/`episode` the entry that
 * matches that episode is preferred.
 */
suspend fun TrackRepository.downloadSubtitle(
	subtitle: SubSourceSubtitleDto,
	apiKey: String,
	isSeries: Boolean,
	season: Int? = null,
	episode: Int? = null,
): File? {
	subtitle.subtitleId ?: return null
	val subsDir = File(context.cacheDir, "subtitles").apply { mkdirs() }
	// The cache name always ends in .srt, even when the extracted entry was .vtt, .ass or .ssa.
	val cacheFile = File(subsDir, "subsource-${subtitle.subtitleId}" + (if (isSeries && season != null && episode != null) "-s${season}e${episode}" else "") + ".srt")
	// A non-empty cached file is reused without a request; an empty one is downloaded again and
	// overwritten.
	if (cacheFile.exists() && cacheFile.length() > 0L) return cacheFile

	val body = runCatching { subSourceApi.downloadSubtitle(apiKey = apiKey, subtitleId = subtitle.subtitleId) }
		.onFailure { Log.w("SubSource", "download failed for subtitleId=${subtitle.subtitleId}", it) }
		.getOrNull() ?: return null

	return runCatching {
		val extracted = body.byteStream().use { stream ->
			ZipInputStream(stream).use { zip ->
				var entry: ZipEntry?
				var firstSrt: ByteArray? = null
				var match: ByteArray? = null
				while (zip.nextEntry.also { entry = it } != null) {
					val current = entry!!
					if (current.isDirectory) {
						zip.closeEntry()
						continue
					}
					val name = current.name
					val lowerName = name.lowercase()
					if (lowerName.endsWith(".srt") || lowerName.endsWith(".vtt") || lowerName.endsWith(".ass") || lowerName.endsWith(".ssa")) {
						// Reads only the current entry; the first subtitle entry is kept as the
						// fallback when no episode matches.
						val bytes = zip.readBytes()
						if (firstSrt == null) firstSrt = bytes
						// Season pack: prefer the episode that matches the selection.
						if (isSeries && season != null && episode != null &&
							matchesEpisode(name, season, episode)
						) {
							match = bytes
							zip.closeEntry()
							// Later entries are never read once the episode matches.
							break
						}
					}
					zip.closeEntry()
				}
				match ?: firstSrt
			}
		} ?: return null
		// Nothing is written when the archive has no subtitle entry, so no empty file is cached.
		cacheFile.writeBytes(extracted)
		cacheFile
	}.getOrNull()
}

/** True when an archive entry [name] is that episode: "S01E02", "s1e2" or "1x02". */
private fun matchesEpisode(name: String, season: Int, episode: Int): Boolean =
	Regex("(?i)(?:s0*$season[ ._-]*e0*$episode|\\b0*${season}x0*$episode)(?!\\d)").containsMatchIn(name)
