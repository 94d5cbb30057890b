/*
 * Keeps a short, persisted log of EPG import attempts, each stored as a string-to-string map in an
 * ImportDiagnostics store. startAttempt opens an attempt and returns its id. updateCounts merges
 * progress into it while its stage is active, and endStage closes it with timing and any failure
 * details; both find the attempt by its id string. Every change to the store happens inside
 * synchronized(store) and is followed by persist, which writes the whole list as JSON to shared
 * preferences; that JSON is read back at construction. diagnosticsSummary exposes the list,
 * trimmed to a size limit, along with the current state.
 */
package app.sync2

import android.content.Context
import android.os.SystemClock
import app.errors.failureDetails
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.net.URI

class EpgDiagnostics(
    context: Context,
    moshi: Moshi
) {
    private val prefs = context.getSharedPreferences("epg_diagnostic_summary", Context.MODE_PRIVATE)
    private val listAdapter: JsonAdapter<List<*>> = moshi.adapter(List::class.java)
    /**
     * The saved list is restored only if its JSON is at most 16000 characters; a missing,
     * oversized or unparseable value, or any exception, starts the store empty.
     */
    private val store = ImportDiagnostics(
        runCatching {
            val json = prefs.getString("recent", null)?.takeIf { it.length <= 16000 }
            val stored: List<*> = json?.let { listAdapter.fromJson(it) } ?: emptyList<Any?>()
            // Keep only String-to-String entries of each stored attempt map.
            stored.mapNotNull { item ->
                (item as? Map<*, *>)?.entries
                    ?.mapNotNull { (key, value) ->
                        if (key is String && value is String) key to value else null
                    }
                    ?.toMap()
            }
        }.getOrDefault(emptyList())
    )
    /**
     * Reported as epgState by diagnosticsSummary.
     */
    @Volatile private var state = "IDLE"

    /** Begin tracking an EPG import attempt; returns its id. */
    fun startAttempt(address: String, source: Int, playlistId: Long, kind: String): Long {
        val now = System.currentTimeMillis()
        val attempt = synchronized(store) {
            val attempt = store.nextAttempt
            store.nextAttempt = attempt + 1L
            // A malformed address, or one with no host such as a bare path, gives an empty host,
            // which is stored as "unknown"; longer hosts are cut to 200 characters.
            val host = runCatching { URI(address).host }.getOrNull().orEmpty()
            val safeHost = if (host.isBlank()) "unknown" else host
            store.attempts.add(
                mapOf(
                    "attempt" to attempt.toString(),
                    "playlist" to playlistId.toString(),
                    "source" to source.toString(),
                    "host" to safeHost.take(200),
                    "kind" to kind,
                    "started" to now.toString(),
                    "stage" to "PREPARING",
                    "downloadedBytes" to "0",
                    "programmes" to "0",
                    "matchedChannels" to "0"
                )
            )
            // Only the 6 most recent attempts are kept.
            while (store.attempts.size > 6) {
                store.attempts.removeAt(0)
            }
            attempt
        }
        // Forced, so a new attempt is written at once regardless of the 10-second throttle.
        persist(true)
        return attempt
    }

    /** Merge the known counts and an optional open stage into [attempt] while it is still open. */
    fun updateCounts(
        attempt: Long,
        stage: String? = null,
        counts: Map<String, Number> = emptyMap(),
        force: Boolean = false
    ) {
        synchronized(store) {
            val index = store.attempts.indexOfFirst { it["attempt"] == attempt.toString() }
            if (index >= 0 && store.attempts[index]["stage"] in ImportDiagnostics.ACTIVE_STAGES) {
                // Only known progress keys are kept; values are truncated to whole numbers and
                // clamped at zero, so 3.7 becomes "3" and -5 becomes "0". The right side of +
                // wins, so new counts replace old ones.
                val sanitized = counts
                    .filterKeys { it in ImportDiagnostics.PROGRESS_KEYS }
                    .mapValues { it.value.toLong().coerceAtLeast(0L).toString() }
                val updated = store.attempts[index] + sanitized
                // A stage outside ACTIVE_STAGES is dropped, so this method never closes an attempt;
                // only endStage does.
                val stageUpdate = stage
                    ?.takeIf { ImportDiagnostics.ACTIVE_STAGES.contains(it) }
                    ?.let { mapOf("stage" to it) }
                    ?: emptyMap()
                store.attempts[index] = updated + stageUpdate
            }
        }
        persist(force)
    }

    /** Close the active stage of [attempt], folding in any error. */
    fun endStage(attempt: Long, stage: String, error: Throwable?) {
        val now = System.currentTimeMillis()
        synchronized(store) {
            val index = store.attempts.indexOfFirst { it["attempt"] == attempt.toString() }
            if (index >= 0 && store.attempts[index]["stage"] in ImportDiagnostics.ACTIVE_STAGES) {
                val current = store.attempts[index]
                // A missing or non-numeric start time falls back to now, giving elapsedMs 0; a
                // clock moved backwards is also clamped to 0.
                val started = current["started"]?.toLongOrNull() ?: now
                val ended = current + mapOf(
                    "stage" to stage,
                    "ended" to now.toString(),
                    "elapsedMs" to (now - started).coerceAtLeast(0L).toString()
                )
                val failure = if (error != null) {
                    // failedStage records the stage that was active before this call overwrote it.
                    failureDetails(error).mapValues { it.value.orEmpty() } + ("failedStage" to (current["stage"] ?: ""))
                } else {
                    emptyMap()
                }
                store.attempts[index] = ended + failure
            }
        }
        persist(true)
    }

    /** Read-only per-attempt summary surfaced into diagnostics. */
    fun diagnosticsSummary(): Map<String, String?> {
        var attempts: List<Map<String, String>> = store.getAttempts()
        var json = listAdapter.toJson(attempts)
        // Drop the oldest attempts until the summary fits.
        while (json.length > 9000 && attempts.isNotEmpty()) {
            attempts = attempts.drop(1)
            json = listAdapter.toJson(attempts)
        }
        return mapOf("epgSummary" to json, "epgState" to state)
    }

    /** Elapsed realtime of the last write; unforced writes within 10 s of it are skipped. */
    private var lastPersistMillis = 0L

    @Synchronized
    fun persist(force: Boolean) {
        val now = SystemClock.elapsedRealtime()
        // elapsedRealtime is monotonic, so wall-clock changes do not affect the throttle.
        if (!force && now - lastPersistMillis < 10_000) return
        lastPersistMillis = now
        // The write is asynchronous via apply, and any serialization or editor error is swallowed.
        runCatching { prefs.edit().putString("recent", listAdapter.toJson(store.getAttempts())).apply() }
    }
}
