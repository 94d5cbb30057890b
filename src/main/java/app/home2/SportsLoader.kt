/*
 * Emits one list of sports events to the collector. The list is empty when either sports
 * preference is off. Otherwise it is what loadSportsEvents returns on the IO dispatcher, or empty
 * if that call throws.
 */
package app.home2

import app.sync2.SportsMatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class SportsLoader(
    private val viewModel: HomeViewModel,
) {
    suspend fun run(collector: FlowCollector<List<Any?>>) {
        val empty = emptyList<Any?>()
        val prefs = viewModel.addonClient.profilePrefs
        // Both preferences default to true, so missing keys count as enabled.
        if (!prefs.getBoolean("sports_enabled", true) || !prefs.getBoolean("sports_on_home", true)) {
            collector.emit(empty)
            return
        }
        val matcher: SportsMatcher = viewModel.sportsMatcher
        val sports = runCatching {
            withContext(Dispatchers.IO) { loadSportsEvents(matcher) }
        }.getOrDefault(empty)
        collector.emit(sports)
    }
}
