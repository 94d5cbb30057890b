/*
 * Runs a ProgressUpdateTask for one recording id, with argument 1, against the database that backs
 * the reminders DAO.
 */
package app.recording.settings

import androidx.room.CoroutinesRoom
import com.brivetor.app.data.local.IptvDatabase_Impl
import app.data.query.ProgressUpdateTask
import app.data.query.ReminderDao

class PurgeRecordingJob(private val viewModel: RecordingViewModel, private val recordingId: Long) {
    public suspend fun run() {
        val dao: ReminderDao = viewModel.reminders.database
        val task: ProgressUpdateTask = ProgressUpdateTask(dao, recordingId, 1)
        // The true flag makes Room run the task inside a transaction; the cast throws
        // ClassCastException if the DAO's database is another type.
        CoroutinesRoom.execute(dao.database as IptvDatabase_Impl, true, task)
    }
}
