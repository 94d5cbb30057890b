package app.data.query;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.brivetor.app.data.local.IptvDatabase_Impl;
import com.brivetor.app.data.local.entity.RecordingEntity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.flow.Flow;

/**
 * Data access for the recordings table. One-shot reads and writes run through
 * CoroutinesRoom.execute, and observers run through createFlow.
 */
public final class RecordingDao {
    public final IptvDatabase_Impl __db;
    public final EntityAdapter __adapterOfRecordingEntity;
    public final DaoStatement __preparedStmtOfResetRecordings;
    public final DaoStatement __preparedStmtOfUpdateStateAndPath;
    public final DaoStatement __preparedStmtOfUpdateTimes;
    public final DaoStatement __preparedStmtOfUpdateStatus;
    public final DaoStatement __preparedStmtOfUpdatePath;
    public final DaoStatement __preparedStmtOfUpdateProgress;
    public final DaoStatement __preparedStmtOfUpdateBytesWritten;
    public final DaoStatement __preparedStmtOfDeleteForProfile;
    public final DaoStatement __preparedStmtOfDeleteRecording;

    public RecordingDao(IptvDatabase_Impl db) {
        this.__db = db;
        __adapterOfRecordingEntity = new EntityAdapter(db, 12);
        __preparedStmtOfResetRecordings = new DaoStatement(db, 6);
        __preparedStmtOfUpdateStateAndPath = new DaoStatement(db, 7);
        __preparedStmtOfUpdateTimes = new DaoStatement(db, 8);
        __preparedStmtOfUpdateStatus = new DaoStatement(db, 9);
        __preparedStmtOfUpdatePath = new DaoStatement(db, 10);
        __preparedStmtOfUpdateProgress = new DaoStatement(db, 11);
        __preparedStmtOfUpdateBytesWritten = new DaoStatement(db, 12);
        __preparedStmtOfDeleteForProfile = new DaoStatement(db, 13);
        __preparedStmtOfDeleteRecording = new DaoStatement(db, 5);
    }

    public final Object getWaitingRecordings(ContinuationImpl continuation) {
        // Only rows in the waiting or recording state are returned, earliest start first. This is
        // the same SQL as observeActiveRecordings.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM recordings WHERE state IN ('waiting', 'recording') ORDER BY startAtMillis ASC",
                0);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        RecordingQueryCallable callable = new RecordingQueryCallable(this, query, 2);
        return CoroutinesRoom.execute(__db, false, signal, callable, continuation);
    }

    public final Object getRecordingById(long id, ContinuationImpl continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM recordings WHERE id = ?", 1);
        query.bindLong(1, id);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        RecordingQueryCallable callable = new RecordingQueryCallable(this, query, 4);
        return CoroutinesRoom.execute(__db, false, signal, callable, continuation);
    }

    public final Object insertRecording(RecordingEntity recordingEntity, ContinuationImpl continuation) {
        EntityWriteCallable callable = new EntityWriteCallable(this, recordingEntity, 14);
        // true wraps the insert in a transaction. Writes pass no cancellation signal.
        return CoroutinesRoom.execute(__db, true, callable, continuation);
    }

    public final Object updateRecording(long id, String state, long startAtMillis, long endAtMillis, String path, ContinuationImpl continuation) {
        // The id is the first parameter here but the last argument of the callable, where it is
        // bound at index 5.
        UpdateRecordingFieldsCallable callable = new UpdateRecordingFieldsCallable(this, state, startAtMillis, endAtMillis, path, id);
        return CoroutinesRoom.execute(__db, true, callable, continuation);
    }

    public final Flow observeActiveRecordings() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM recordings WHERE state IN ('waiting', 'recording') ORDER BY startAtMillis ASC",
                0);
        // The flow re-runs the query whenever the recordings table changes. A change to any other
        // table does not trigger it.
        String[] tables = {"recordings"};
        RecordingQueryCallable callable = new RecordingQueryCallable(this, query, 1);
        // false means each re-run of the query is not wrapped in a transaction.
        return CoroutinesRoom.createFlow(__db, false, tables, callable);
    }

    public final Flow observeRecordingsForProfile(long profileId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM recordings WHERE profileId = ? ORDER BY startAtMillis DESC",
                1);
        // Bound once when the flow is created, so every re-run uses the same profile id.
        query.bindLong(1, profileId);
        String[] tables = {"recordings"};
        RecordingQueryCallable callable = new RecordingQueryCallable(this, query, 0);
        // Newest start first here, the reverse of the active-recordings order.
        return CoroutinesRoom.createFlow(__db, false, tables, callable);
    }
}
