/*
 * Forces a guide reload for the given source, starting at the current half-hour boundary.
 */
package app.guide2

suspend fun timeBucketSync(owner: GuideViewModel, source: GuideSource): Any {
    val now = System.currentTimeMillis()
    // Round down to the start of the current half hour
    var bucketStart = now / 1800000L * 1800000L
    // Integer division truncates, so epoch millis 5,000,000 become bucketStart 3,600,000.
    owner.loadGuide(
        startTime = bucketStart,
        source = source,
        force = true,
    )
    return Unit
}
