/*
 * Makes the same transactional StringLongUpdateCallable call on the program store as
 * DeleteRecordJob, but passes 1 as the final argument.
 */
package app.playlist

import androidx.room.CoroutinesRoom
import app.catalog.Channel
import app.data.query.StringLongUpdateCallable

internal class ReplaceRecordJob(private val channel: Channel, private val repository: LiveTvViewModel, private val key: String) : suspend () -> Unit {

    override suspend fun invoke() {
        val store = repository.programStore;
        val key = key;
        val id = channel.id;
        val timestamp = channel.timestamp;
        CoroutinesRoom.execute(store.database, true, StringLongUpdateCallable(store, key, id, timestamp, 1));
    }
}
