/*
 * Supplies the player's data sources, and every one is built over the same share object.
 */
package app.recording

import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource

internal class SharedDataSourceFactory(
    private val share: SmbRecordingStorage,
    private val upstreamFactory: DefaultDataSource.Factory,
) : DataSource.Factory {
    /**
     * A new upstream source is created on each call.
     */
    override fun createDataSource(): DataSource =
        TimeshiftDataSource(share, upstreamFactory.createDataSource())
}
