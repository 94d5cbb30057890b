package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.util.checkInstalled
import kotlinx.coroutines.CoroutineScope

/** Looks up [packageName] once and stores the result in [state], falling back to [fallback]. */
class InstalledCheck(
    val packageName: String?,
    val context: Context,
    val fallback: Boolean,
    val state: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // A null or blank name skips the lookup entirely, so state keeps its current value and
        // fallback is not applied.
        if (!packageName.isNullOrBlank()) {
            val result = checkInstalled(context, packageName, false)
            // A null result from the lookup stores fallback instead.
            state.value = result ?: fallback
        }
    }
}
