/*
 * Replaces a playlist's channels of one type by running two Room transactions in order: first a
 * StatementRunnable keyed by playlistId and type, then a ListInsertTask over items.
 */
package app.sync2

import androidx.room.CoroutinesRoom
import app.data.query.HttpRequestBuilder
import app.data.query.ListInsertTask
import app.data.query.StatementRunnable
import com.brivetor.app.data.local.entity.ChannelEntity

suspend fun channelReplaceAction(
    repository: ChannelRepository,
    playlistId: Long,
    type: String,
    items: ArrayList<ChannelEntity>
) {
    run {
        val requestBuilder: HttpRequestBuilder = repository.requestBuilder
        requestBuilder.run {
            // Each execute call opens its own transaction, so the first commits before the second
            // starts and stays in place if the insert fails.
            CoroutinesRoom.execute(
                roomDatabase,
                true,
                StatementRunnable(this, playlistId, type, 3)
            )
        }
    }
    run {
        val requestBuilder: HttpRequestBuilder = repository.requestBuilder
        requestBuilder.run {
            CoroutinesRoom.execute(
                roomDatabase,
                true,
                ListInsertTask(this, items, 1)
            )
        }
    }
}
