/*
 * Binds state, start time, end time, path and id as parameters 1 to 5 of the DAO's
 * __preparedStmtOfUpdatePath statement and runs it in one transaction, returning Unit. The write
 * commits only when execution finishes without an exception, and the transaction is always ended
 * and the statement always released.
 */
package app.data.query;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class UpdateRecordingFieldsCallable implements Callable {
    public final RecordingDao dao;
    public final String $state;
    public final long $startAtMillis;
    public final long $endAtMillis;
    public final String $path;
    public final long $id;

    public UpdateRecordingFieldsCallable(RecordingDao dao, String state, long startAtMillis, long endAtMillis, String path, long id) {
        this.dao = dao;
        this.$state = state;
        this.$startAtMillis = startAtMillis;
        this.$endAtMillis = endAtMillis;
        this.$path = path;
        this.$id = id;
    }

    @Override
    public Object call() {
        SharedSQLiteStatement statement = this.dao.__preparedStmtOfUpdatePath;
        RoomDatabase db = this.dao.__db;
        SupportSQLiteStatement stmt = statement.acquire();
        stmt.bindString(1, this.$state);
        stmt.bindLong(2, this.$startAtMillis);
        stmt.bindLong(3, this.$endAtMillis);
        // path may be null and is then bound as SQL NULL; state goes through bindString with no
        // null check.
        if (this.$path == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, this.$path);
        }

        // id is bound last, as parameter 5.
        stmt.bindLong(5, this.$id);

        Unit result;
        try {
            db.beginTransaction();

            try {
                // The affected row count is discarded, so an id that matches no row gives the same
                // result as a successful update.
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
