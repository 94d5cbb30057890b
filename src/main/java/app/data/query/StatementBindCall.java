/*
 * Runs the holder's shared channelWatchStatement once inside a transaction, binding streamId as
 * argument 1 and playlistId as argument 2.
 */
package app.data.query;

import androidx.room.SharedSQLiteStatement;

import com.brivetor.app.data.local.IptvDatabase_Impl;

import java.util.concurrent.Callable;

public final class StatementBindCall implements Callable {
    public final long playlistId;
    public final int streamId;
    public final DatabaseHolder holder;

    public StatementBindCall(int streamId, long playlistId, DatabaseHolder holder) {
        this.holder = holder;
        this.streamId = streamId;
        this.playlistId = playlistId;
    }

    @Override
    public final Object call() {
        DatabaseHolder databaseHolder = this.holder;
        IptvDatabase_Impl database = (IptvDatabase_Impl) databaseHolder.database;
        SharedSQLiteStatement sharedSQLiteStatement = databaseHolder.channelWatchStatement;
        // acquire hands out the compiled statement the holder shares. The outer finally returns it
        // with release even if beginTransaction or the update throws, so later calls can acquire
        // it again.
        C1.j_2 statement = sharedSQLiteStatement.acquire();
        statement.bindLong(1, this.streamId);
        statement.bindLong(2, this.playlistId);
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            sharedSQLiteStatement.release(statement);
        }
        return o3.r_2.a;
    }
}
