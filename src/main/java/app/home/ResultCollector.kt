/*
 * Runs the block on its ContentWindow and writes the outcome into the given Compose state as a
 * ContinueArt.
 */
package app.home

import androidx.compose.runtime.MutableState
import app.catalog.ContentWindow

class ResultCollector(
    private val block: suspend (ContentWindow) -> Any?,
    private val input: ContentWindow,
) : suspend (MutableState<ContinueArt?>) -> Unit {
    override suspend fun invoke(state: MutableState<ContinueArt?>) {
        val result =
            try {
                // A result that is not a ContinueArt, or any thrown error, writes null and clears
                // an earlier value.
                block.invoke(input) as? ContinueArt
            } catch (e: Throwable) {
                null
            }

        state.value = result
    }
}
