/*
 * Sets a boolean column on one addon row. It binds the flag as 0 or 1 and the row id into the
 * DAO's shared flag statement. It executes that statement in a transaction, releases it afterwards
 * and returns Unit.INSTANCE.
 */
package app.data.query;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivetor.app.data.local.IptvDatabase_Impl;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Writes a boolean flag (stored as 0/1) for the addon row with the given id.
 */
public final class SyncFlagUpdateTask implements Callable {
    public final AddonDao dao;
    public final boolean flag;
    public final long id;

    public SyncFlagUpdateTask(AddonDao dao, boolean flag, long id) {
        this.dao = dao;
        this.flag = flag;
        this.id = id;
    }

    @Override
    public final Object call() {
        AddonDao dao = this.dao;
        RoomDatabase database = (IptvDatabase_Impl) dao.database;
        SharedSQLiteStatement sharedStatement = (SharedWriteStatement) dao.flagStatement;
        SupportSQLiteStatement statement = sharedStatement.acquire();
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The flag fills
        // parameter 1 and the id fills parameter 2.
        statement.bindLong(1, (long) (flag ? 1 : 0));
        statement.bindLong(2, id);
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                // Skipped if execution throws, in which case endTransaction rolls back instead of
                // committing.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            // Runs even when the transaction throws, so the shared statement is handed back and
            // can be acquired again.
            sharedStatement.release(statement);
        }
        return Unit.INSTANCE;
    }
}
