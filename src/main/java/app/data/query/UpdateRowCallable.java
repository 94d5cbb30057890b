/*
 * Binds start time, path, state and end time as parameters 1 to 4 of the DAO's
 * __preparedStmtOfUpdateStateAndPath statement and runs it inside a transaction, returning Unit.
 * The write commits only when execution succeeds, and the statement goes back to its
 * SharedSQLiteStatement in the outer finally.
 */
package app.data.query;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class UpdateRowCallable implements Callable {
    public final RecordingDao dao;
    public final long $startAtMillis;
    public final String $path;
    public final String $state;
    public final long $endAtMillis;

    public UpdateRowCallable(RecordingDao dao, long startAtMillis, String path, String state, long endAtMillis) {
        this.dao = dao;
        this.$startAtMillis = startAtMillis;
        this.$path = path;
        this.$state = state;
        this.$endAtMillis = endAtMillis;
    }

    @Override
    public Object call() {
        SharedSQLiteStatement statement = this.dao.__preparedStmtOfUpdateStateAndPath;
        RoomDatabase db = this.dao.__db;
        SupportSQLiteStatement stmt = statement.acquire();
        stmt.bindLong(1, this.$startAtMillis);
        // path and state go through bindString with no null check, unlike the nullable path in
        // UpdateRecordingFieldsCallable.
        stmt.bindString(2, this.$path);
        stmt.bindString(3, this.$state);
        stmt.bindLong(4, this.$endAtMillis);

        Unit result;
        try {
            db.beginTransaction();

            try {
                // The affected row count is discarded, so a statement that matches no rows still
                // returns Unit.
                stmt.executeUpdateDelete();
                db.setTransactionSuccessful();
                result = Unit.INSTANCE;
            } finally {
                db.endTransaction();
            }
        } finally {
            statement.release(stmt);
        }

        return result;
    }
}
