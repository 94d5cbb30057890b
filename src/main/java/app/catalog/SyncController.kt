/*
 * Keeps a context, preferences, settings, an account store and a coroutine scope, but no method
 * uses them. start, report and send have empty bodies, buildParams always returns null, and every
 * companion constant is null.
 */
package app.catalog

import android.content.Context
import app.prefs.AppPreferences
import kotlinx.coroutines.CoroutineScope

/**
 * workScheduler has no val, so it is only a constructor parameter and is not kept as a property.
 */
class SyncController(
    private val context: Context,
    private val preferences: AppPreferences,
    private val settings: SettingsStore,
    private val client: AccountStore,
    workScheduler: WorkScheduler,
    private val scope: CoroutineScope,
) {
    private var lastResult: Pair<*, *>? = null
    private var session: SyncSession? = null

    @Volatile
    private var currentKey: String? = null

    private var pendingResult: Pair<*, *>? = null

    @Volatile
    private var currentTag: String? = null

    fun start() {}

    fun report(
        event: String?,
        category: String?,
        action: String?,
        label: String?,
        screen: String?,
        source: String?,
        detail: String?,
        error: Throwable? = null,
        extra: String? = null,
    ) {}

    /**
     * The params argument is ignored; callers always get null.
     */
    fun buildParams(params: Map<String, String>): Map<String, String>? = null

    fun send(event: String, params: Map<String, String>) {}

    companion object {
        private val DEFAULT_TAG: String? = null
        private val KEYS: List<String>? = null
        private val KEY_PATTERN: Regex? = null
        private val EXTRA_KEYS: List<String>? = null
        private val CONTENT_TYPE: MediaKind? = null
    }
}
