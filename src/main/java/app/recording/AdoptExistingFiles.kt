package app.recording

import android.net.Uri
import android.util.Log
import androidx.room.CoroutinesRoom
import app.common.RecordingOrder
import app.dao.RecordingDaoCallable
import com.brivetor.app.data.local.entity.RecordingEntity
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import Y4.a_2

/**
 * Removes extra rows that point at the same file, then adds rows for files found on the drive
 * that no row knows yet. Returns the number of files added.
 */
class AdoptExistingFiles(
    private val repository: RecordingRepository
) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int {
        // A failed load adopts nothing, since the files that rows already know cannot be told.
        val recordings = runCatching {
            repository.dao.recordingsFor(repository.profiles.activeId()).first()
        }.getOrElse { return 0 }

        // Rows sharing one file: the first in order stays, the others are deleted.
        val duplicates = recordings
            .filter { it.fileUri != null }
            .groupBy { fileKey(it.fileUri!!) }
            .values
            .filter { it.size > 1 }
        for (group in duplicates) {
            // The first row in RecordingOrder(2) is kept. Each delete fails on its own without
            // stopping the rest.
            for (entity in group.sortedWith(RecordingOrder(2)).drop(1)) {
                runCatching {
                    val dao = repository.dao
                    CoroutinesRoom.execute(dao.db, true, RecordingDaoCallable(dao, entity.id, 4))
                }
            }
        }

        // Deleted duplicates share their kept row's key, so their files are not adopted again.
        val known = recordings.mapNotNull { it.fileUri }.mapTo(HashSet()) { fileKey(it) }
        // A failed listing adopts nothing.
        val files = runCatching { repository.files.list() }.getOrDefault(emptyList())
        var adopted = 0
        for (file in files) {
            if (!known.contains(a_2.H(file.uri)) && file.size > 0L) {
                // Recording the key stops a repeated listing of one file from being adopted twice.
                known.add(a_2.H(file.uri))
                val name = file.name
                val base = name.substringBeforeLast('.')
                val live = repository.liveNames.matches(base)
                // A channel is set only for live names that contain " - ". Otherwise it is null.
                val channel = if (live) base.substringBefore(" - ").takeIf { it != base } else null
                // Drop the channel prefix and a trailing "yyyy-MM-dd HH-mm" stamp to get the title.
                val stripped = base.substringAfter(" - ")
                    .replace(Regex("\\s+\\d{4}-\\d{2}-\\d{2} \\d{2}-\\d{2}$"), "")
                    .trim()
                // If stripping leaves nothing, the whole base name becomes the title.
                val title = if (stripped.isBlank()) base else stripped
                val entity = RecordingEntity(
                    0L,
                    repository.profiles.activeId(),
                    if (live) "live" else "local",
                    "done",
                    0L,
                    null,
                    channel,
                    null,
                    title,
                    null,
                    "",
                    null,
                    file.modified,
                    0L,
                    file.modified,
                    file.modified,
                    file.uri,
                    name,
                    file.size
                )
                repository.dao.insert(entity)
                adopted++
            }
        }
        if (adopted > 0) {
            Log.i("Recordings", "adopted $adopted file(s) already on the drive")
        }
        return adopted
    }

    /**
     * Decodes percent-escapes and lowercases, so "A%20B" and "a b" match. If decoding throws, the
     * raw string is used instead.
     */
    private fun fileKey(uri: String): String =
        runCatching { Uri.decode(uri) }.getOrDefault(uri).lowercase(Locale.ROOT)
}
