/*
 * Runs the loader only when no error is given, and stores only a non-null result.
 */
package app.home2

import androidx.compose.runtime.MutableState

suspend fun setState(stateHolder: MutableState<String?>, error: String?, loader: suspend (PopularItem) -> String?, input: PopularItem) {
    if (error != null) return
    val result = loader(input)
    if (result != null) {
        stateHolder.value = result
    }
}
