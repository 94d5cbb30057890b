/*
 * Runs one of the holder's shared update statements for a playlist inside a transaction: kind 0
 * uses removeStatement and any other kind uses timestampStatement. Both bind playlistId as their
 * only argument and follow the same order of acquire, bind, execute and release, returning the
 * same value.
 */
package app.data.query;

import androidx.room.SharedSQLiteStatement;

import com.brivetor.app.data.local.IptvDatabase_Impl;

import java.util.concurrent.Callable;

public final class StatementBindTask implements Callable {
    public final int kind;
    public final long playlistId;
    public final DatabaseHolder holder;

    public StatementBindTask(int kind, long playlistId, DatabaseHolder holder) {
        this.kind = kind;
        this.holder = holder;
        this.playlistId = playlistId;
    }

    @Override
    public final Object call() {
        int kind = this.kind;
        long playlistId = this.playlistId;
        DatabaseHolder databaseHolder = this.holder;
        switch (kind) {
            case 0: {
                IptvDatabase_Impl database = (IptvDatabase_Impl) databaseHolder.database;
                // The shared statement is compiled once and reused. Every acquire must be paired
                // with a release, and the outer finally makes sure of that whatever the update
                // does.
                SharedSQLiteStatement sharedSQLiteStatement = databaseHolder.removeStatement;
                C1.j_2 statement = sharedSQLiteStatement.acquire();
                statement.bindLong(1, playlistId);
                try {
                    database.beginTransaction();
                    // An exception skips setTransactionSuccessful, so endTransaction rolls the
                    // update back.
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
            default: {
                // Same steps as kind 0, using a different shared statement.
                SharedSQLiteStatement sharedSQLiteStatement = databaseHolder.timestampStatement;
                IptvDatabase_Impl database = (IptvDatabase_Impl) databaseHolder.database;
                C1.j_2 statement = sharedSQLiteStatement.acquire();
                statement.bindLong(1, playlistId);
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
    }
}
