/*
 * Runs one of four single-statement writes on the recording DAO, chosen by caseIndex, and each one
 * binds the same two long values as parameters 1 and 2. Each branch acquires a shared prepared
 * statement from the DAO, executes it inside a database transaction, and marks the transaction
 * successful only after the update returns. Nested finally blocks always end the transaction and
 * hand the statement back, even when the update throws. The Unit result carries no data, and the
 * count of affected rows is dropped.
 */
package app.data.query;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class UpdateLongsCallable implements Callable {
    // Selects which prepared statement of the DAO gets the two bound values
    public final int caseIndex;
    /**
     * Supplies the database and the four prepared statements the branches choose from.
     */
    public final RecordingDao dao;
    /**
     * Bound as parameter 1 of whichever statement caseIndex selects; what it means depends on that
     * statement's SQL.
     */
    public final long $firstLong;
    /**
     * Bound as parameter 2 of the selected statement.
     */
    public final long $secondLong;

    public UpdateLongsCallable(RecordingDao dao, long firstLong, long secondLong, int index) {
        this.caseIndex = index;
        this.dao = dao;
        this.$firstLong = firstLong;
        this.$secondLong = secondLong;
    }

    @Override
    public Object call() {
        Unit result;
        SharedSQLiteStatement statement;
        RoomDatabase db;
        SupportSQLiteStatement stmt;
        switch (this.caseIndex) {
            case 0:
                statement = this.dao.__preparedStmtOfUpdateTimes;
                db = this.dao.__db;
                // The acquired statement is handed back by release in the outer finally, including
                // when the update throws.
                stmt = statement.acquire();
                stmt.bindLong(1, this.$firstLong);
                stmt.bindLong(2, this.$secondLong);

                try {
                    db.beginTransaction();

                    try {
                        // If this throws, setTransactionSuccessful is skipped, so endTransaction
                        // rolls the write back and the exception propagates.
                        stmt.executeUpdateDelete();
                        db.setTransactionSuccessful();
                        result = Unit.INSTANCE;
                    } finally {
                        // endTransaction commits only when the transaction was marked successful
                        // above.
                        db.endTransaction();
                    }
                } finally {
                    statement.release(stmt);
                }

                // Reached only after a committed update.
                return result;
            case 1:
                db = this.dao.__db;
                statement = this.dao.__preparedStmtOfUpdateStatus;
                stmt = statement.acquire();
                stmt.bindLong(1, this.$firstLong);
                stmt.bindLong(2, this.$secondLong);

                try {
                    db.beginTransaction();

                    try {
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
            case 2:
                db = this.dao.__db;
                statement = this.dao.__preparedStmtOfUpdateBytesWritten;
                stmt = statement.acquire();
                stmt.bindLong(1, this.$firstLong);
                stmt.bindLong(2, this.$secondLong);

                try {
                    db.beginTransaction();

                    try {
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
            // Any caseIndex other than 0, 1 or 2, negatives included, runs
            // __preparedStmtOfDeleteRecording instead of failing.
            default:
                statement = this.dao.__preparedStmtOfDeleteRecording;
                db = this.dao.__db;
                stmt = statement.acquire();
                stmt.bindLong(1, this.$firstLong);
                stmt.bindLong(2, this.$secondLong);

                try {
                    db.beginTransaction();

                    try {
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
}
