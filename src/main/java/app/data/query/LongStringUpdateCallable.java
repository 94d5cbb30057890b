/*
 * Executes a ChannelDao write statement inside a transaction on the DAO's database. Mode 0 uses
 * deleteStatement and every other mode uses removeStatement. Each path acquires the shared
 * statement, binds the long and the string, and commits only when executeUpdateDelete succeeds. It
 * releases the statement in a finally block, discards the row count and returns the unit value.
 */
package app.data.query;

import androidx.room.SharedSQLiteStatement;

import com.brivetor.app.data.local.IptvDatabase_Impl;

import common.UnitValue;

import java.util.concurrent.Callable;

import app.database.SqlStatement;

public final class LongStringUpdateCallable implements Callable {
    public final int mode;
    public final ChannelDao owner;
    public final long id;
    public final String name;

    // Both modes bind (id, name); the mode selects which ChannelDao statement runs.

    public LongStringUpdateCallable(ChannelDao owner, long id, String name, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.id = id;
        this.name = name;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0: {
                ChannelDao d = owner;
                SharedSQLiteStatement st = (SharedWriteStatement) d.deleteStatement;
                IptvDatabase_Impl db = (IptvDatabase_Impl) d.database;
                SqlStatement sql = st.acquire();
                sql.bindLong(1, this.id);
                // name gets no null check before binding, so it must be non-null.
                sql.bindString(2, this.name);
                try {
                    db.beginTransaction();
                    try {
                        sql.executeUpdateDelete();
                        db.setTransactionSuccessful();
                    } finally {
                        // endTransaction commits only if setTransactionSuccessful was reached; a
                        // throwing update leaves the change rolled back.
                        db.endTransaction();
                    }
                } finally {
                    st.release(sql);
                }
                return UnitValue.INSTANCE;
            }
            // Any mode other than 0 takes this path, so an unexpected mode value runs the remove
            // statement rather than failing.
            default: {
                ChannelDao d = owner;
                SharedSQLiteStatement st = (SharedWriteStatement) d.removeStatement;
                IptvDatabase_Impl db = (IptvDatabase_Impl) d.database;
                SqlStatement sql = st.acquire();
                sql.bindLong(1, this.id);
                sql.bindString(2, this.name);
                try {
                    db.beginTransaction();
                    try {
                        sql.executeUpdateDelete();
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } finally {
                    st.release(sql);
                }
                return UnitValue.INSTANCE;
            }
        }
    }
}
