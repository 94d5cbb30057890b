package app.data.query;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.brivetor.app.data.local.IptvDatabase_Impl;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Data access for the profiles table. Every insert, update, upsert and ignore adapter and every
 * prepared statement is created once here and shares this database.
 */
public final class ProfileDao {
    public final IptvDatabase_Impl __db;
    public final EntityAdapter __insertionAdapterOfProfileEntity;
    public final EntityChangeAdapter __updateAdapterOfProfileEntity;
    public final EntityChangeAdapter __upsertAdapterOfProfileEntity;
    public final EntityChangeAdapter __ignoreAdapterOfProfileEntity;
    public final DaoStatement __preparedStmtOfClearActiveProfile;
    public final DaoStatement __preparedStmtOfMarkProfileAsUsed;
    public final DaoStatement __preparedStmtOfDeleteProfile;
    public final DaoStatement __preparedStmtOfDeleteAllProfiles;
    public final DaoStatement __preparedStmtOfResetProfiles;

    public ProfileDao(IptvDatabase_Impl db) {
        this.__db = db;
        __insertionAdapterOfProfileEntity = new EntityAdapter(db, 11);
        __updateAdapterOfProfileEntity = new EntityChangeAdapter(db, 27);
        __upsertAdapterOfProfileEntity = new EntityChangeAdapter(db, 28);
        __ignoreAdapterOfProfileEntity = new EntityChangeAdapter(db, 29);
        __preparedStmtOfClearActiveProfile = new DaoStatement(db, 0);
        __preparedStmtOfMarkProfileAsUsed = new DaoStatement(db, 1);
        __preparedStmtOfDeleteProfile = new DaoStatement(db, 2);
        __preparedStmtOfDeleteAllProfiles = new DaoStatement(db, 3);
        __preparedStmtOfResetProfiles = new DaoStatement(db, 4);
    }

    public final Object getAllProfiles(ContinuationImpl continuation) {
        // Sorting by id after position keeps profiles with equal positions in a stable order
        // across calls.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM profiles ORDER BY position ASC, id ASC", 0);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        ProfileQueryCallable callable = new ProfileQueryCallable(this, query, 1);
        // The read runs outside a transaction. The cancellation signal lets a cancelled coroutine
        // stop the query.
        return CoroutinesRoom.execute(__db, false, signal, callable, continuation);
    }

    public final Object getProfileById(long id, ContinuationImpl continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM profiles WHERE id = ?", 1);
        // Argument indexes start at 1, so the only placeholder is bound at index 1.
        query.bindLong(1, id);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        ProfileQueryCallable callable = new ProfileQueryCallable(this, query, 2);
        return CoroutinesRoom.execute(__db, false, signal, callable, continuation);
    }
}
