/*
 * Runs one database write that takes a single long id, inside a transaction, on one of six DAO
 * kinds picked by an integer code. The constructor only stores the DAO, the id and the code.
 * call() switches on the code and casts the stored DAO to the matching class. It then borrows that
 * DAO's shared compiled statement, binds the id as the only parameter, executes it and commits.
 * Finally it hands the statement back. Every branch returns Unit.INSTANCE, so callers never see
 * how many rows changed.
 */
package app.data.query;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivetor.app.data.local.IptvDatabase_Impl;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Runs an id-based update statement on one of several DAOs; {@link #type} selects the DAO.
 */
public final class IdUpdateTask implements Callable {
    /**
     * Codes 0 through 4 each name one DAO class. Any other value, including a negative one, runs
     * the default branch.
     */
    public final int type;
    /**
     * Kept as Object so one class serves every branch. Its runtime class must match the one the
     * type code names, or the cast in call() throws ClassCastException before the database is
     * touched.
     */
    public final Object dao;
    /**
     * Bound as parameter 1 of the shared statement. For example, new IdUpdateTask(channelDao, 42L,
     * 1) runs the channel DAO's id statement with 42.
     */
    public final long id;

    /**
     * The type code comes last here, unlike the field order. Nothing is checked, so a wrong DAO
     * and code pairing only shows up when call() runs.
     */
    public IdUpdateTask(Object dao, long id, int type) {
        this.type = type;
        this.dao = dao;
        this.id = id;
    }

    @Override
    public final Object call() {
        switch (this.type) {
            case 0:
                {
                    AddonDao dao = (AddonDao) this.dao;
                    SharedSQLiteStatement sharedStatement = (SharedWriteStatement) dao.idStatement;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    // acquire lends out the DAO's cached compiled statement. The SQL is therefore
                    // fixed by the DAO, and only the bound id changes between calls.
                    SupportSQLiteStatement statement = sharedStatement.acquire();
                    statement.bindLong(1, this.id);
                    try {
                        // The transaction opens inside the outer try, so the statement is still
                        // released if beginning, executing or ending the transaction throws.
                        database.beginTransaction();
                        try {
                            // The affected row count returned here is discarded. An id that
                            // matches no row finishes normally.
                            statement.executeUpdateDelete();
                            // endTransaction commits only when this has been called first. If
                            // executeUpdateDelete throws, this line is skipped and the write is
                            // rolled back.
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                    } finally {
                        // Handing the statement back lets the DAO lend out the same compiled
                        // statement on the next acquire instead of treating it as still in use.
                        sharedStatement.release(statement);
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    // Cases 1 to 3 repeat case 0 step for step. They differ only in the class the
                    // stored DAO is cast to.
                    ChannelDao dao = (ChannelDao) this.dao;
                    SharedSQLiteStatement sharedStatement = (SharedWriteStatement) dao.idStatement;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    SupportSQLiteStatement statement = sharedStatement.acquire();
                    statement.bindLong(1, this.id);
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
            case 2:
                {
                    GroupState dao = (GroupState) this.dao;
                    SharedSQLiteStatement sharedStatement = (SharedWriteStatement) dao.idStatement;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    SupportSQLiteStatement statement = sharedStatement.acquire();
                    statement.bindLong(1, this.id);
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
            case 3:
                {
                    PlaylistDao dao = (PlaylistDao) this.dao;
                    // This branch reads the database field before the statement field, unlike the
                    // others. Both are plain field reads, so the order has no effect.
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    SharedSQLiteStatement sharedStatement = (SharedWriteStatement) dao.idStatement;
                    SupportSQLiteStatement statement = sharedStatement.acquire();
                    statement.bindLong(1, this.id);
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
            case 4:
                {
                    // This branch uses the DAO's fields without casts. Otherwise it matches the
                    // other branches.
                    RecordingDao dao = (RecordingDao) this.dao;
                    SharedSQLiteStatement sharedStatement = dao.idStatement;
                    RoomDatabase database = dao.database;
                    SupportSQLiteStatement statement = sharedStatement.acquire();
                    statement.bindLong(1, this.id);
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
                    // Reached for every code outside 0 through 4, so an unexpected code paired
                    // with a non-BatchInsertDao object fails here with ClassCastException.
                    BatchInsertDao dao = (BatchInsertDao) this.dao;
                    SharedSQLiteStatement sharedStatement = (MaintenanceStatement) dao.idStatement;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    SupportSQLiteStatement statement = sharedStatement.acquire();
                    statement.bindLong(1, this.id);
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
