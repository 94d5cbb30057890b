/*
 * Gives media3 a new TappingDataSource per request, each wrapping a fresh upstream source while
 * sharing one RecordingManager and one TimeshiftBuffer.
 */
package app.recording

import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource

/** Creates TappingDataSource instances around the upstream source. */
class TappingDataSourceFactory(
    private val upstream: DefaultDataSource.Factory,
    private val tap: RecordingManager,
    private val timeshift: TimeshiftBuffer,
) : DataSource.Factory {
    override fun createDataSource(): DataSource = TappingDataSource(upstream.createDataSource(), tap, timeshift)
}
