/*
 * Runs a prepared Room query against the database held by a ContentController and turns the rows
 * into a list. Mode 0 produces long ids. Every other mode produces CategoryEntity objects built
 * from the id, playlistId, name and type columns. The constructor stores the controller, the query
 * and the mode, and call() picks both the reading path and the cleanup from that mode. Once a
 * cursor is open it is closed on every path. The mode also decides whether the query is released
 * inside call() or later in finalize().
 */
package app.data.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.brivetor.app.data.local.IptvDatabase_Impl;
import com.brivetor.app.data.local.entity.CategoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Because Callable is raw, call() returns an untyped Object: a List<Long> for mode 0 and a
 * List<CategoryEntity> for every other mode, so callers must cast to match the mode they chose.
 */
public final class CategoryQueryCallable implements Callable {
    public final int mode;
    public final ContentController dao;
    public final RoomSQLiteQuery query;

    // Mode 0 reads a list of ids; every other mode reads CategoryEntity rows.
    // Modes 1 and 3 keep the query after the call and release it on finalize.

    public CategoryQueryCallable(ContentController dao, RoomSQLiteQuery query, int mode) {
        this.mode = mode;
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0: {
                // The controller's target field is cast to the Room database class, so a target of
                // any other type fails here before any query runs.
                IptvDatabase_Impl db = (IptvDatabase_Impl) dao.target;
                RoomSQLiteQuery r = query;
                // With false for maybeCopy and no cancellation signal, DBUtil.query returns the
                // live cursor, which is why the finally block below must close it.
                Cursor c = DBUtil.query(db, r, false, null);
                try {
                    // Sizing the list from getCount avoids regrowth while rows are added; an empty
                    // result yields an empty list, not null.
                    List<Long> list = new ArrayList<>(c.getCount());
                    while (c.moveToNext()) {
                        // Only column 0 is read, so the query must select the id as its first
                        // column.
                        list.add(c.getLong(0));
                    }
                    return list;
                } finally {
                    // Both cleanup steps run even when reading a row throws. Once release() hands
                    // the query back to Room's shared pool, this callable must not call call()
                    // again.
                    c.close();
                    r.release();
                }
            }
            case 1: {
                Cursor c = DBUtil.query((IptvDatabase_Impl) dao.target, query, false, null);
                try {
                    // The four column indexes are looked up by name once, before the loop.
                    // getColumnIndexOrThrow throws if the result set lacks any of them.
                    int iId = CursorUtil.getColumnIndexOrThrow(c, "id");
                    int iPid = CursorUtil.getColumnIndexOrThrow(c, "playlistId");
                    int iName = CursorUtil.getColumnIndexOrThrow(c, "name");
                    int iType = CursorUtil.getColumnIndexOrThrow(c, "type");
                    List<CategoryEntity> list = new ArrayList<>(c.getCount());
                    while (c.moveToNext()) {
                        // Values are passed in CategoryEntity's constructor order: string id, long
                        // playlistId, name, type.
                        list.add(new CategoryEntity(c.getString(iId), c.getLong(iPid), c.getString(iName),
                                c.getString(iType)));
                    }
                    return list;
                } finally {
                    // The query is left unreleased here, so it is still bound and can be run again
                    // by another call().
                    c.close();
                }
            }
            case 2: {
                IptvDatabase_Impl db = (IptvDatabase_Impl) dao.target;
                RoomSQLiteQuery r = query;
                Cursor c = DBUtil.query(db, r, false, null);
                try {
                    int iId = CursorUtil.getColumnIndexOrThrow(c, "id");
                    int iPid = CursorUtil.getColumnIndexOrThrow(c, "playlistId");
                    int iName = CursorUtil.getColumnIndexOrThrow(c, "name");
                    int iType = CursorUtil.getColumnIndexOrThrow(c, "type");
                    List<CategoryEntity> list = new ArrayList<>(c.getCount());
                    while (c.moveToNext()) {
                        list.add(new CategoryEntity(c.getString(iId), c.getLong(iPid), c.getString(iName),
                                c.getString(iType)));
                    }
                    return list;
                } finally {
                    c.close();
                    r.release();
                }
            }
            case 3: {
                Cursor c = DBUtil.query((IptvDatabase_Impl) dao.target, query, false, null);
                try {
                    int iId = CursorUtil.getColumnIndexOrThrow(c, "id");
                    int iPid = CursorUtil.getColumnIndexOrThrow(c, "playlistId");
                    int iName = CursorUtil.getColumnIndexOrThrow(c, "name");
                    int iType = CursorUtil.getColumnIndexOrThrow(c, "type");
                    List<CategoryEntity> list = new ArrayList<>(c.getCount());
                    while (c.moveToNext()) {
                        list.add(new CategoryEntity(c.getString(iId), c.getLong(iPid), c.getString(iName),
                                c.getString(iType)));
                    }
                    return list;
                } finally {
                    c.close();
                }
            }
            // Any mode outside 0 to 3 lands here and behaves like mode 2, releasing the query
            // after reading.
            default: {
                IptvDatabase_Impl db = (IptvDatabase_Impl) dao.target;
                RoomSQLiteQuery r = query;
                Cursor c = DBUtil.query(db, r, false, null);
                try {
                    int iId = CursorUtil.getColumnIndexOrThrow(c, "id");
                    int iPid = CursorUtil.getColumnIndexOrThrow(c, "playlistId");
                    int iName = CursorUtil.getColumnIndexOrThrow(c, "name");
                    int iType = CursorUtil.getColumnIndexOrThrow(c, "type");
                    List<CategoryEntity> list = new ArrayList<>(c.getCount());
                    while (c.moveToNext()) {
                        list.add(new CategoryEntity(c.getString(iId), c.getLong(iPid), c.getString(iName),
                                c.getString(iType)));
                    }
                    return list;
                } finally {
                    c.close();
                    r.release();
                }
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Modes 1 and 3 release the query here and skip super.finalize(). The other modes already
        // released it in call(), so they only delegate to the superclass.
        if (mode == 1 || mode == 3) {
            query.release();
        } else {
            super.finalize();
        }
    }
}
