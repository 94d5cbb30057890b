/*
 * Runs a shared statement that takes no arguments inside a transaction, with the owner and its
 * statement chosen by mode. Mode 0 uses ChannelDao's deleteAllStatement, mode 1 EpgChannelDao's
 * channelQueries, and every other mode an SvgParser's statement. Each path acquires the statement,
 * commits only when the update succeeds, and releases the statement in a finally block.
 */
package app.data.query;

import androidx.room.SharedSQLiteStatement;

import com.brivetor.app.data.local.IptvDatabase_Impl;

import common.UnitValue;

import java.util.concurrent.Callable;

import app.database.SqlStatement;

public final class UpdateCallable implements Callable {
    public final int mode;
    public final Object owner;

    // Runs a shared statement without arguments; mode 0 returns the affected row count.

    public UpdateCallable(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0: {
                ChannelDao d = (ChannelDao) owner;
                SharedSQLiteStatement st = (SharedWriteStatement) d.deleteAllStatement;
                IptvDatabase_Impl db = (IptvDatabase_Impl) d.database;
                SqlStatement sql = st.acquire();
                // res is assigned only by a completed executeUpdateDelete. If anything in the try
                // throws, the exception propagates, so a normal return never yields null.
                Integer res = null;
                try {
                    db.beginTransaction();
                    try {
                        // The int count is boxed into an Integer so it can travel through the
                        // untyped call() result.
                        res = sql.executeUpdateDelete();
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } finally {
                    st.release(sql);
                }
                return res;
            }
            case 1: {
                EpgChannelDao d = (EpgChannelDao) owner;
                SharedSQLiteStatement st = (SharedWriteStatement) d.channelQueries;
                IptvDatabase_Impl db = (IptvDatabase_Impl) d.database;
                SqlStatement sql = st.acquire();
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
                // This path drops the affected-row count and returns the unit value instead.
                return UnitValue.INSTANCE;
            }
            default: {
                // Any mode other than 0 and 1 casts owner to SvgParser and uses its database and
                // statement fields in the same transaction pattern.
                SvgParser d = (SvgParser) owner;
                IptvDatabase_Impl db = (IptvDatabase_Impl) d.database;
                SharedSQLiteStatement st = (MaintenanceStatement) d.statement;
                SqlStatement sql = st.acquire();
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
