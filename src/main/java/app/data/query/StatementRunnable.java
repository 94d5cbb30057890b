/*
 * Gives four kinds of owner one shared write routine. The mode decides how owner is cast and which
 * of its fields supply the database and the statement. Mode 0 and the default path bind the long
 * first and the string second; modes 1 and 2 bind the string first. Each path acquires the
 * statement, binds both values, and runs it between beginTransaction and endTransaction, calling
 * setTransactionSuccessful only after success. It then releases the statement in a finally block
 * and returns the unit value.
 */
package app.data.query;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.brivetor.app.data.local.IptvDatabase_Impl;

import common.UnitValue;

import java.util.concurrent.Callable;

import app.database.SqlStatement;

public final class StatementRunnable implements Callable {
    public final int mode;
    public final Object owner;
    public final long id;
    public final String name;

    // Runs a shared update statement bound with a long and a string inside a transaction;
    // the mode selects the owner and the binding order.

    public StatementRunnable(Object owner, long id, String name, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.id = id;
        this.name = name;
    }

    public StatementRunnable(Object owner, String name, long id, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.name = name;
        this.id = id;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0: {
                // owner is typed Object, so a mode that does not match the owner's real class
                // throws ClassCastException here, before any statement is acquired.
                ContentController req = (ContentController) owner;
                SharedSQLiteStatement sh = (SharedWriteStatement) req.holder;
                IptvDatabase_Impl db = (IptvDatabase_Impl) req.target;
                SqlStatement st = sh.acquire();
                st.bindLong(1, id);
                st.bindString(2, name);
                try {
                    db.beginTransaction();
                    try {
                        st.executeUpdateDelete();
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } finally {
                    sh.release(st);
                }
                return UnitValue.INSTANCE;
            }
            case 1: {
                DatabaseHolder h = (DatabaseHolder) owner;
                IptvDatabase_Impl db = (IptvDatabase_Impl) h.database;
                SharedWriteStatement sh = (SharedWriteStatement) h.statement;
                SqlStatement st = sh.acquire();
                // Here the string is parameter 1 and the long parameter 2, the reverse of mode 0.
                // Swapping them would bind each value to the other placeholder.
                st.bindString(1, this.name);
                st.bindLong(2, this.id);
                try {
                    db.beginTransaction();
                    try {
                        st.executeUpdateDelete();
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } finally {
                    sh.release(st);
                }
                return UnitValue.INSTANCE;
            }
            case 2: {
                RecordingDao d = (RecordingDao) owner;
                // RecordingDao exposes a plain RoomDatabase and SharedSQLiteStatement, so this
                // path needs no cast beyond the owner itself.
                RoomDatabase db = d.database;
                SharedSQLiteStatement sh = d.statusAdapter;
                SqlStatement st = sh.acquire();
                st.bindString(1, this.name);
                st.bindLong(2, this.id);
                try {
                    db.beginTransaction();
                    try {
                        st.executeUpdateDelete();
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } finally {
                    sh.release(st);
                }
                return UnitValue.INSTANCE;
            }
            default: {
                // Any mode other than 0, 1 and 2 lands here. The ip field supplies the shared
                // statement and the port field the database.
                HttpRequestBuilder req = (HttpRequestBuilder) owner;
                SharedSQLiteStatement sh = (MaintenanceStatement) req.ip;
                IptvDatabase_Impl db = (IptvDatabase_Impl) req.port;
                SqlStatement st = sh.acquire();
                st.bindLong(1, id);
                st.bindString(2, name);
                try {
                    db.beginTransaction();
                    try {
                        st.executeUpdateDelete();
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } finally {
                    sh.release(st);
                }
                return UnitValue.INSTANCE;
            }
        }
    }
}
