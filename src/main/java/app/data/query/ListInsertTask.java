/*
 * Inserts a whole list in one transaction through one of two insert adapters on the same DAO,
 * picked by an integer code, and returns Unit.INSTANCE. An exception from the adapter skips
 * setTransactionSuccessful, so endTransaction rolls back every row of that list.
 */
package app.data.query;

import androidx.room.RoomDatabase;

import com.brivetor.app.data.local.IptvDatabase_Impl;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Inserts a list through one of the DAO's two insert adapters; {@link #type} selects which.
 */
public final class ListInsertTask implements Callable {
    /**
     * 0 picks insertAdapter. Every other value, including a negative one, picks
     * batchInsertAdapter.
     */
    public final int type;
    public final BatchInsertDao dao;
    /**
     * Stored by reference and passed straight to the adapter. Elements added or removed between
     * construction and call() are what get inserted.
     */
    public final List items;

    public ListInsertTask(BatchInsertDao dao, List items, int type) {
        this.type = type;
        this.dao = dao;
        this.items = items;
    }

    @Override
    public final Object call() {
        switch (type) {
            case 0:
                {
                    BatchInsertDao dao = this.dao;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    database.beginTransaction();
                    try {
                        ((InsertAdapter) dao.insertAdapter).insert(this.items);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    BatchInsertDao dao = this.dao;
                    RoomDatabase database = (IptvDatabase_Impl) dao.database;
                    database.beginTransaction();
                    try {
                        ((InsertAdapter) dao.batchInsertAdapter).insert(this.items);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
