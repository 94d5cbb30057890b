package app.recording

import kotlin.jvm.internal.Ref

/**
 * Asks [predicate] once for each pending request in [selected]; once it answers false,
 * [releaseAfter] stays set and is returned from then on.
 */
class ChunkCallback(
    private val selected: Ref.BooleanRef,
    private val releaseAfter: Ref.BooleanRef,
    private val predicate: Dispatcher
) : suspend () -> Boolean {
    override suspend fun invoke(): Boolean {
        // Once release is set, the predicate is never asked again.
        if (!selected.element || releaseAfter.element) {
            return releaseAfter.element
        }
        // Clearing the flag limits each selection to one predicate call.
        selected.element = false
        if (!predicate()) {
            releaseAfter.element = true
        }
        return releaseAfter.element
    }
}
