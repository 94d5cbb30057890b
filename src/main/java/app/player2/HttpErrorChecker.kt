/*
 * Decides whether a playback error is a fatal HTTP failure by taking the first
 * InvalidResponseCodeException's response code from the cause chain and checking it against four
 * statuses.
 */
package app.player2

import androidx.media3.datasource.HttpDataSource
import java.util.Collections
import java.util.IdentityHashMap

fun isFatalHttpError(error: Throwable): Boolean {
    val responseCode = error.getHttpResponseCode()
    // No HTTP exception in the chain means not fatal; for example, 500 returns false and 410
    // returns true.
    return responseCode != null && responseCode in arrayOf(401, 403, 404, 410)
}

// Walks the cause chain (guarding against cycles) for the first HTTP response code.
private fun Throwable.getHttpResponseCode(): Int? {
    var throwable: Throwable? = this
    val visited = Collections.newSetFromMap(IdentityHashMap<Throwable, Boolean>())
    while (throwable != null && visited.add(throwable)) {
        val code = if (throwable is HttpDataSource.InvalidResponseCodeException) throwable.responseCode else null
        if (code != null) {
            return code
        }
        throwable = throwable.cause
    }
    return null
}
