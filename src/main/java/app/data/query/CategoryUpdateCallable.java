/*
 * Writes one row change through a shared Room statement taken from a ProgressStore, inside a
 * transaction on the store's database. It binds a playlist id, name, type, url and extra value,
 * then binds the first four values again. The statement is acquired before binding and released
 * afterwards even if the update fails. The result is the unit value rather than a row count.
 */
package app.data.query;

import androidx.room.SharedSQLiteStatement;

import com.brivetor.app.data.local.IptvDatabase_Impl;

import common.UnitValue;

import java.util.concurrent.Callable;

import app.database.SqlStatement;

public final class CategoryUpdateCallable implements Callable {
    public final ProgressStore dao;
    public final Integer playlistId;
    public final String name;
    public final String type;
    public final String url;
    public final String extra;

    public CategoryUpdateCallable(ProgressStore dao, Integer playlistId, String name, String type, String url,
            String extra) {
        this.dao = dao;
        this.playlistId = playlistId;
        this.name = name;
        this.type = type;
        this.url = url;
        this.extra = extra;
    }

    @Override
    public final Object call() {
        IptvDatabase_Impl db = (IptvDatabase_Impl) dao.scope;
        SharedSQLiteStatement st = (MaintenanceStatement) dao.registry;
        // acquire() hands out the shared compiled statement. The outer finally returns it, so a
        // failing update does not keep it checked out.
        SqlStatement sql = st.acquire();
        Integer pid = playlistId;
        // The nullable values go through bindNull. type and extra get no null check and are bound
        // directly.
        if (pid == null)
            sql.bindNull(1);
        else
            sql.bindLong(1, pid);
        String n = name;
        if (n == null)
            sql.bindNull(2);
        else
            sql.bindString(2, n);
        sql.bindString(3, type);
        String u = url;
        if (u == null)
            sql.bindNull(4);
        else
            sql.bindString(4, u);
        sql.bindString(5, extra);

        // The statement takes the first four values a second time at positions 6 to 9.
        if (pid == null)
            sql.bindNull(6);
        else
            sql.bindLong(6, pid);
        if (n == null)
            sql.bindNull(7);
        else
            sql.bindString(7, n);
        sql.bindString(8, type);
        if (u == null)
            sql.bindNull(9);
        else
            sql.bindString(9, u);

        try {
            // setTransactionSuccessful runs only if the update does not throw; otherwise
            // endTransaction rolls the change back.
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
