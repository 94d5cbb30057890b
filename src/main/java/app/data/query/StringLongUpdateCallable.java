/*
 * Runs one update built from a string, a long and a second string, choosing the shared statement
 * by mode. Mode 0 uses ChannelDao's updateStatement, mode 1 its renameStatement, and every other
 * mode RecordingDao's stateAdapter. The first constructor takes the mode from its caller. The
 * RecordingDao constructor fixes the mode at 2, which reaches the default path. Each path acquires
 * the statement, binds, executes in a transaction that commits only on success, releases the
 * statement and returns the unit value.
 */
package app.data.query;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.brivetor.app.data.local.IptvDatabase_Impl;

import common.UnitValue;

import java.util.concurrent.Callable;

import app.database.SqlStatement;

public final class StringLongUpdateCallable implements Callable {
    public final int mode;
    public final Object owner;
    public final String name;
    public final String type;
    public final long id;

    // Modes 0 and 1 bind (name, id, type) on a ChannelDao statement;
    // mode 2 binds (name, nullable type, id) on a RecordingDao statement.

    public StringLongUpdateCallable(ChannelDao owner, String name, long id, String type, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.name = name;
        this.id = id;
        this.type = type;
    }

    /**
     * The mode is fixed at 2 so that call() reaches the default path, which casts owner back to
     * RecordingDao.
     */
    public StringLongUpdateCallable(RecordingDao d, String name, String type, long id) {
        this.mode = 2;
        this.owner = d;
        this.name = name;
        this.type = type;
        this.id = id;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0: {
                ChannelDao d = (ChannelDao) owner;
                SharedSQLiteStatement st = (SharedWriteStatement) d.updateStatement;
                IptvDatabase_Impl db = (IptvDatabase_Impl) d.database;
                SqlStatement sql = st.acquire();
                sql.bindString(1, name);
                sql.bindLong(2, id);
                // type is bound without a null check here, unlike on the RecordingDao path.
                sql.bindString(3, type);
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
            case 1: {
                ChannelDao d = (ChannelDao) owner;
                // The bindings are the same as in mode 0 and only the statement differs, so both
                // statements must use placeholder 1 for name, 2 for id and 3 for type.
                SharedSQLiteStatement st = (SharedWriteStatement) d.renameStatement;
                IptvDatabase_Impl db = (IptvDatabase_Impl) d.database;
                SqlStatement sql = st.acquire();
                sql.bindString(1, name);
                sql.bindLong(2, id);
                sql.bindString(3, type);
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
            default: {
                RecordingDao d = (RecordingDao) owner;
                RoomDatabase db = d.database;
                SharedSQLiteStatement st = d.stateAdapter;
                SqlStatement sql = st.acquire();

                sql.bindString(1, name);
                // On this path type may be null and is then bound as SQL NULL. The id moves to
                // position 3, after it.
                String err = type;
                if (err == null) {
                    sql.bindNull(2);
                } else {
                    sql.bindString(2, err);
                }
                sql.bindLong(3, id);

                try {
                    // The update commits only if executeUpdateDelete returns normally; an
                    // exception leaves endTransaction to roll it back while the statement is still
                    // released.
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
