/*
 * Dispatches one of 22 single-argument database operations across the app's DAOs, chosen by an
 * integer code. The operations are single or list inserts through insert adapters, inserts that
 * return an id, and updates bound to a string key through shared statements. There are also two
 * bulk updates whose SQL is built at run time for any number of keys, and one cache read. The
 * constructor only stores the DAO, the argument and the code. call() casts both to what its branch
 * expects, so a mismatched pairing fails with ClassCastException only when call() runs. Every
 * write runs in a transaction that commits only if the step completes.
 */
package app.data.query;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivetor.app.data.local.IptvDatabase_Impl;
import com.brivetor.app.data.local.entity.AddonEntity;
import com.brivetor.app.data.local.entity.CustomGroupEntity;
import com.brivetor.app.data.local.entity.GroupPrefEntity;
import com.brivetor.app.data.local.entity.LibraryItemEntity;
import com.brivetor.app.data.local.entity.ProfileEntity;
import com.brivetor.app.data.local.entity.RecordingEntity;
import com.brivetor.app.data.local.entity.ReminderEntity;
import com.brivetor.app.data.local.entity.TmdbCacheEntity;
import com.brivetor.app.data.local.entity.WatchProgressEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Runs one DAO operation with a single argument; {@link #type} selects the DAO and the operation.
 */
public final class WriteTask implements Callable {
    /**
     * Codes 0 through 20 each pick a branch, and any other value runs the default. Codes 0, 3, 13,
     * 14 and 15 return a Long id, 17 returns the cached row or null, and the rest return
     * Unit.INSTANCE.
     */
    public final int type;
    public final Object dao;
    /**
     * Its required type depends on the code: an entity, a List, an ArrayList, a String key, a list
     * of String keys, or a RoomSQLiteQuery for code 17.
     */
    public final Object argument;

    public WriteTask(Object dao, Object argument, int type) {
        this.type = type;
        this.dao = dao;
        this.argument = argument;
    }

    @Override
    public final Object call() {
        switch (this.type) {
            case 0:
                {
                    AddonDao dao = (AddonDao) this.dao;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    database.beginTransaction();
                    // Declared outside the try so it can be returned after endTransaction. If the
                    // insert throws, the exception propagates and the return is never reached.
                    Long id;
                    try {
                        // The id is captured inside the transaction but returned only after
                        // endTransaction has committed it.
                        id = ((InsertAdapter) dao.insertAdapter).insertAndReturnId((AddonEntity) argument);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return id;
                }
            case 1:
                {
                    EntryDao dao = (EntryDao) this.dao;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    database.beginTransaction();
                    try {
                        ((InsertAdapter) dao.insertAdapter).insert((List) argument);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    ChannelDao dao = (ChannelDao) this.dao;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    database.beginTransaction();
                    try {
                        ((InsertAdapter) dao.insertAdapter).insert((List) argument);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    CustomGroupDao dao = (CustomGroupDao) this.dao;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    database.beginTransaction();
                    Long id;
                    try {
                        id = ((InsertAdapter) dao.insertAdapter).insertAndReturnId((CustomGroupEntity) argument);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return id;
                }
            case 4:
                {
                    CustomGroupDao dao = (CustomGroupDao) this.dao;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    database.beginTransaction();
                    try {
                        ((InsertAdapter) dao.itemInsertAdapter).insert((ArrayList) argument);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    KeyedDao dao = (KeyedDao) this.dao;
                    SharedSQLiteStatement sharedStatement = (SharedWriteStatement) dao.keyStatement;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    SupportSQLiteStatement statement = sharedStatement.acquire();
                    // The string key is the only parameter of the keyed statement. Binding happens
                    // before the try, and release is guaranteed only from there on.
                    statement.bindString(1, (String) argument);
                    try {
                        database.beginTransaction();
                        try {
                            statement.executeUpdateDelete();
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                    } finally {
                        sharedStatement.release(statement);
                    }
                    return Unit.INSTANCE;
                }
            case 6:
                {
                    GroupPrefDao dao = (GroupPrefDao) this.dao;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    database.beginTransaction();
                    try {
                        ((InsertAdapter) dao.insertAdapter).insert((ArrayList) argument);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return Unit.INSTANCE;
                }
            case 7:
                {
                    GroupPrefDao dao = (GroupPrefDao) this.dao;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    database.beginTransaction();
                    try {
                        ((InsertAdapter) dao.insertAdapter).insert((GroupPrefEntity) argument);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return Unit.INSTANCE;
                }
            case 8:
                {
                    StringBuilder builder = StringUtil.newStringBuilder();
                    // Builds SQL with one placeholder per key. For example, keys ["a", "b", "c"]
                    // give "... WHERE contentKey IN (?,?,?)", and "a", "b", "c" are bound to
                    // positions 1, 2 and 3.
                    builder.append("UPDATE library_items SET syncedToServer = 1 WHERE contentKey IN (");
                    ArrayList keys = (ArrayList) argument;
                    StringUtil.appendPlaceholders(builder, keys.size());
                    String sql = builder.append(")").toString();
                    RoomDatabase database = (IptvDatabase_Impl) ((LibraryDao) this.dao).database;
                    // Compiled fresh on each call, not taken from a shared statement, because the
                    // placeholder count follows the list size. It is closed in the finally below.
                    SupportSQLiteStatement statement = database.compileStatement(sql);
                    // SQLite parameter positions are 1-based, so binding starts at 1 and advances
                    // once per key.
                    int index = 1;
                    // Each element is cast to String while binding. A non-String element throws
                    // ClassCastException before the transaction begins.
                    for (String key : (ArrayList<String>) keys) {
                        statement.bindString(index, key);
                        index++;
                    }
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                        // Closed after endTransaction whether or not the update succeeded. close
                        // is declared to throw IOException, which is swallowed here.
                        try { statement.close(); } catch (java.io.IOException ignored) { }
                    }
                    return Unit.INSTANCE;
                }
            case 9:
                {
                    LibraryDao dao = (LibraryDao) this.dao;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    database.beginTransaction();
                    try {
                        ((InsertAdapter) dao.insertAdapter).insert((LibraryItemEntity) argument);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return Unit.INSTANCE;
                }
            case 10:
                {
                    LibraryDao dao = (LibraryDao) this.dao;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    database.beginTransaction();
                    try {
                        ((InsertAdapter) dao.insertAdapter).insert((List) argument);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return Unit.INSTANCE;
                }
            case 11:
                {
                    LibraryDao dao = (LibraryDao) this.dao;
                    // Same steps as code 5, but with the library DAO's key statement.
                    SharedSQLiteStatement sharedStatement = (SharedWriteStatement) dao.keyStatement;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    SupportSQLiteStatement statement = sharedStatement.acquire();
                    statement.bindString(1, (String) argument);
                    try {
                        database.beginTransaction();
                        try {
                            statement.executeUpdateDelete();
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                    } finally {
                        sharedStatement.release(statement);
                    }
                    return Unit.INSTANCE;
                }
            case 12:
                {
                    GroupState dao = (GroupState) this.dao;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    database.beginTransaction();
                    try {
                        ((InsertAdapter) dao.insertAdapter).insert((List) argument);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return Unit.INSTANCE;
                }
            case 13:
                {
                    ProfileDao dao = (ProfileDao) this.dao;
                    RoomDatabase database = dao.database;
                    database.beginTransaction();
                    Long id;
                    try {
                        // Same insert-and-return-id pattern as code 0. This DAO's fields are used
                        // without casts.
                        id = dao.insertAdapter.insertAndReturnId((ProfileEntity) argument);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return id;
                }
            case 14:
                {
                    RecordingDao dao = (RecordingDao) this.dao;
                    RoomDatabase database = dao.database;
                    database.beginTransaction();
                    Long id;
                    try {
                        id = dao.insertAdapter.insertAndReturnId((RecordingEntity) argument);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return id;
                }
            case 15:
                {
                    ReminderDao dao = (ReminderDao) this.dao;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    database.beginTransaction();
                    Long id;
                    try {
                        id = ((InsertAdapter) dao.insertAdapter).insertAndReturnId((ReminderEntity) argument);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return id;
                }
            case 16:
                {
                    TmdbCacheDao dao = (TmdbCacheDao) this.dao;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    database.beginTransaction();
                    try {
                        ((InsertAdapter) dao.insertAdapter).insert((TmdbCacheEntity) argument);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return Unit.INSTANCE;
                }
            case 17:
                {
                    // Reads the first matching TMDB cache row, or null when there is none.
                    IptvDatabase_Impl database = (IptvDatabase_Impl) ((TmdbCacheDao) this.dao).database;
                    // The caller builds the query, and this branch releases it in the finally
                    // below, so the caller must not reuse it after call().
                    RoomSQLiteQuery query = (RoomSQLiteQuery) argument;
                    TmdbCacheEntity entity = null;
                    // Runs outside any transaction, without copying the cursor and without a
                    // cancellation signal.
                    Cursor cursor = DBUtil.query(database, query, false, null);
                    try {
                        // Each lookup throws IllegalArgumentException if the result lacks the
                        // named column, so the query must return all nine columns.
                        int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
                        int posterUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "posterUrl");
                        int backdropUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backdropUrl");
                        int overviewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "overview");
                        int ratingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rating");
                        int releaseYearIndex = CursorUtil.getColumnIndexOrThrow(cursor, "releaseYear");
                        int genreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "genre");
                        int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                        int cachedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cachedAtMillis");
                        // Only the first row is mapped and any further rows are ignored. An empty
                        // result leaves entity null, which is then returned.
                        if (cursor.moveToFirst()) {
                            // key and cachedAtMillis are read without a null check, while the
                            // other seven columns map SQL NULL to Java null.
                            String key = cursor.getString(keyIndex);
                            String posterUrl = cursor.isNull(posterUrlIndex) ? null
                                    : cursor.getString(posterUrlIndex);
                            String backdropUrl = cursor.isNull(backdropUrlIndex) ? null
                                    : cursor.getString(backdropUrlIndex);
                            String overview = cursor.isNull(overviewIndex) ? null
                                    : cursor.getString(overviewIndex);
                            // Boxed as Float so a NULL rating stays null instead of becoming 0.
                            Float rating = cursor.isNull(ratingIndex) ? null
                                    : Float.valueOf(cursor.getFloat(ratingIndex));
                            String releaseYear = cursor.isNull(releaseYearIndex) ? null
                                    : cursor.getString(releaseYearIndex);
                            String genre = cursor.isNull(genreIndex) ? null
                                    : cursor.getString(genreIndex);
                            String title = cursor.isNull(titleIndex) ? null
                                    : cursor.getString(titleIndex);
                            long cachedAtMillis = cursor.getLong(cachedAtIndex);
                            entity = new TmdbCacheEntity(key, posterUrl, backdropUrl, overview, rating,
                                    releaseYear, genre, title, cachedAtMillis);
                        }
                    } finally {
                        // The cursor is closed and the query released even if mapping a column
                        // throws.
                        cursor.close();
                        query.release();
                    }
                    return entity;
                }
            case 18:
                {
                    StringBuilder builder = StringUtil.newStringBuilder();
                    // Same construction as code 8, but for the watch_progress table. One
                    // placeholder is added per key, and the keys are bound in list order from
                    // position 1.
                    builder.append("UPDATE watch_progress SET syncedToServer = 1 WHERE contentKey IN (");
                    ArrayList keys = (ArrayList) argument;
                    StringUtil.appendPlaceholders(builder, keys.size());
                    String sql = builder.append(")").toString();
                    RoomDatabase database = (IptvDatabase_Impl) ((ProgressStore) this.dao).database;
                    // Compiled per call because its placeholder count varies. It is closed after
                    // the transaction ends, with any IOException from close ignored.
                    SupportSQLiteStatement statement = database.compileStatement(sql);
                    int index = 1;
                    for (String key : (ArrayList<String>) keys) {
                        statement.bindString(index, key);
                        index++;
                    }
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                        try { statement.close(); } catch (java.io.IOException ignored) { }
                    }
                    return Unit.INSTANCE;
                }
            case 19:
                {
                    ProgressStore dao = (ProgressStore) this.dao;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    database.beginTransaction();
                    try {
                        ((InsertAdapter) dao.insertAdapter).insert((WatchProgressEntity) argument);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return Unit.INSTANCE;
                }
            case 20:
                {
                    ProgressStore dao = (ProgressStore) this.dao;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    database.beginTransaction();
                    try {
                        ((InsertAdapter) dao.insertAdapter).insert((List) argument);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    ProgressStore dao = (ProgressStore) this.dao;
                    // Reached for every code outside 0 through 20, so the argument must be a
                    // String key and the DAO a ProgressStore, or a cast throws.
                    SharedSQLiteStatement sharedStatement = (MaintenanceStatement) dao.keyStatement;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    SupportSQLiteStatement statement = sharedStatement.acquire();
                    // Bound before the try, so the statement is released only once execution
                    // begins inside the try.
                    statement.bindString(1, (String) argument);
                    try {
                        database.beginTransaction();
                        try {
                            statement.executeUpdateDelete();
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                    } finally {
                        sharedStatement.release(statement);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
