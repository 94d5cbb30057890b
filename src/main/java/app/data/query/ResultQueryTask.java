/*
 * Runs a prepared Room query on a DatabaseHolder's database and maps the rows by column position
 * into a result chosen by kind. Kinds 0 and 1 build ChannelGroupCount lists, kind 2 builds a list
 * of strings, and kind 3 and higher return a single integer. Every kind except 0 releases its
 * statement at the end of call(). Kind 0 keeps the statement, so the same query can run on each
 * call, and frees it only when the object is finalized.
 */
package app.data.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.brivetor.app.data.local.IptvDatabase_Impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ResultQueryTask implements Callable {
    /**
     * Chooses both the row mapping in call() and whether the statement is released in call() or in
     * finalize().
     */
    public final int kind;
    public final RoomSQLiteQuery statement;
    public final DatabaseHolder holder;

    public ResultQueryTask(DatabaseHolder holder, RoomSQLiteQuery statement, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.statement = statement;
    }

    /**
     * Other kinds have already released their statement in call(), so they only defer to the
     * default finalizer.
     */
    @Override
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 0:
                // kind 0 keeps its query across calls and frees it only here
                this.statement.release();
                return;
            default:
                super.finalize();
                return;
        }
    }

    @Override
    public final Object call() {
        int kind = this.kind;
        DatabaseHolder databaseHolder = this.holder;
        RoomSQLiteQuery statement = this.statement;
        switch (kind) {
            case 0: {
                // Unlike the other branches, this finally does not release the statement, so a
                // repeat call can reuse it.
                Cursor query = DBUtil.query((IptvDatabase_Impl) databaseHolder.database, statement, false, null);
                try {
                    ArrayList list = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        long id = query.getLong(0);
                        String name = query.getString(1);
                        int firstCount = query.getInt(2);
                        int secondCount = query.getInt(3);
                        // The constructor takes columns 2 and 3 first and then id and name, so the
                        // argument order differs from the column order.
                        list.add(new ChannelGroupCount(firstCount, secondCount, id, name));
                    }
                    return list;
                } finally {
                    query.close();
                }
            }
            case 1: {
                Cursor query = DBUtil.query((IptvDatabase_Impl) databaseHolder.database, statement, false, null);
                try {
                    ArrayList list = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        long id = query.getLong(0);
                        String name = query.getString(1);
                        int firstCount = query.getInt(2);
                        int secondCount = query.getInt(3);
                        list.add(new ChannelGroupCount(firstCount, secondCount, id, name));
                    }
                    return list;
                } finally {
                    query.close();
                    statement.release();
                }
            }
            case 2: {
                Cursor query = DBUtil.query((IptvDatabase_Impl) databaseHolder.database, statement, false, null);
                try {
                    ArrayList list = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        list.add(query.getString(0));
                    }
                    return list;
                } finally {
                    query.close();
                    statement.release();
                }
            }
            case 3: {
                Cursor query = DBUtil.query((IptvDatabase_Impl) databaseHolder.database, statement, false, null);
                try {
                    // Only the first row's first column is used. With no rows the result is 0, so
                    // an empty result and a stored 0 look the same to the caller.
                    if (query.moveToFirst()) {
                        return Integer.valueOf(query.getInt(0));
                    }
                    return 0;
                } finally {
                    query.close();
                    statement.release();
                }
            }
            default: {
                Cursor query = DBUtil.query((IptvDatabase_Impl) databaseHolder.database, statement, false, null);
                try {
                    if (query.moveToFirst()) {
                        return Integer.valueOf(query.getInt(0));
                    }
                    return 0;
                } finally {
                    query.close();
                    statement.release();
                }
            }
        }
    }
}
