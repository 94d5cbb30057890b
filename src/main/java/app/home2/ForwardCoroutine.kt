package app.home2

/** Передаёт элемент из [entry] в [onResult]. */
private suspend fun forward(
    entry: PopularEntry,
    onResult: suspend (PopularItem) -> Unit,
) {
    // Only entry.item reaches onResult. Nothing else from entry is passed on.
    onResult(entry.item)
}
