/*
 * Applies one of three updates keyed by a reminder id, chosen by an integer code. Each branch
 * acquires one of the reminder DAO's shared compiled statements, binds its parameters and executes
 * it inside a transaction. It then commits, releases the statement and returns Unit.INSTANCE.
 * Branch 0 binds a fixed string as well as the id. Branch 1 and the default bind only the id, each
 * to a different statement.
 */
package app.data.query;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivetor.app.data.local.IptvDatabase_Impl;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Runs one of the reminder DAO's id-based update statements; {@link #type} selects which.
 */
public final class ProgressUpdateTask implements Callable {
    /**
     * 0 selects statusStatement, 1 selects idStatement, and any other value selects
     * secondIdStatement.
     */
    public final int type;
    public final ReminderDao dao;
    public final long id;

    public ProgressUpdateTask(ReminderDao dao, long id, int type) {
        this.type = type;
        this.dao = dao;
        this.id = id;
    }

    @Override
    public final Object call() {
        switch (type) {
            case 0:
                {
                    ReminderDao dao = this.dao;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    SharedSQLiteStatement sharedStatement = (MaintenanceStatement) dao.statusStatement;
                    SupportSQLiteStatement statement = sharedStatement.acquire();
                    // The fixed string fills parameter 1 and the id fills parameter 2, so the
                    // status statement must take its placeholders in that order.
                    statement.bindString(1, "done");
                    statement.bindLong(2, id);
                    // Binding happens before this try. From here on, the statement is released
                    // even if the transaction fails.
                    try {
                        database.beginTransaction();
                        try {
                            // An id that matches no row changes nothing, and the branch still
                            // returns normally because the row count is ignored.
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
            case 1:
                {
                    ReminderDao dao = this.dao;
                    SharedSQLiteStatement sharedStatement = (MaintenanceStatement) dao.idStatement;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    SupportSQLiteStatement statement = sharedStatement.acquire();
                    // Unlike branch 0, the id here is parameter 1 and is the statement's only
                    // bound value.
                    statement.bindLong(1, id);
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
            default:
                {
                    ReminderDao dao = this.dao;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    // Uses secondIdStatement, a different shared statement from branch 1's
                    // idStatement, though both bind only the id.
                    SharedSQLiteStatement sharedStatement = (MaintenanceStatement) dao.secondIdStatement;
                    SupportSQLiteStatement statement = sharedStatement.acquire();
                    statement.bindLong(1, id);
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
