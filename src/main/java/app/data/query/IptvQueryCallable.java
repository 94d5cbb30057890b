/*
 * Runs one Room query, picked by an integer code, against the database held by a SeriesDao. It
 * turns the resulting cursor into SeriesEntity or EpisodeEntity objects, an Integer count, or a
 * single String. The constructor fixes the code, the DAO and the bound statement. call() then
 * opens a cursor, resolves column indexes by name once, converts rows, and closes the cursor in a
 * finally block. Codes 1 to 4, 6 and 9 to 11 release the statement inside call(), so that callable
 * serves one run; codes 0, 5, 7, 8 and 12 leave it open and release it in finalize().
 */
package app.data.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.brivetor.app.data.local.IptvDatabase_Impl;
import com.brivetor.app.data.local.entity.EpisodeEntity;
import com.brivetor.app.data.local.entity.SeriesEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Implements the raw Callable, so call() returns Object and the caller must cast to the type of
 * the chosen branch: a List of entities, one entity or null, an Integer, or a String or null.
 */
public final class IptvQueryCallable implements Callable {
    /**
     * Selects the branch in both call() and finalize(). The same value drives both, so it also
     * decides whether call() or finalize() releases sqliteQuery.
     */
    public final int queryType;
    /**
     * Only its database field is read, as the target of every DBUtil.query call below.
     */
    public final SeriesDao dao;
    /**
     * Statement whose arguments the caller has already bound; this class never binds or changes
     * arguments, it only runs the statement and possibly releases it.
     */
    public final RoomSQLiteQuery sqliteQuery;

    /**
     * Stores the three values without checks, so a null dao or query fails only later, when call()
     * dereferences it.
     */
    public IptvQueryCallable(SeriesDao dao, RoomSQLiteQuery sqliteQuery, int queryType) {
        this.queryType = queryType;
        this.dao = dao;
        this.sqliteQuery = sqliteQuery;
    }

    /**
     * Runs synchronously on whatever thread invokes it. Exceptions from the database or from
     * column lookups reach the caller after the finally block has closed the cursor.
     */
    @Override
    public final Object call() {
        // Every case follows the same pattern: open a cursor, look up named columns, convert rows,
        // close in finally. Branches differ in entity type, in whether one row or all rows are
        // read, and in whether the statement is released afterwards.
        switch (queryType) {
            // All rows become SeriesEntity objects. The statement is not released here, so the
            // callable can run again; the release is left to finalize().
            case 0:
                IptvDatabase_Impl iptvDatabase_Impl = this.dao.database;
                RoomSQLiteQuery roomSQLiteQuery = this.sqliteQuery;
                // Passing false and null asks for no in-memory copy of the cursor and no
                // cancellation signal, so rows are read from the live cursor until it is closed.
                Cursor query = DBUtil.query(iptvDatabase_Impl, roomSQLiteQuery, false, null);
                try {
                    // Indexes are found once by column name before the loop, so the query may
                    // return columns in any order. A missing column makes getColumnIndexOrThrow
                    // throw before any row is read.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "playlistId");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "name");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "posterUrl");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "categoryId");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "rating");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "plot");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "genre");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "releaseDate");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "addedAtMillis");
                    // Sized to the row count so adding every row never has to grow the list. An
                    // empty result gives an empty list, never null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    // moveToNext starts before the first row, so the loop visits each row once and
                    // stops when it returns false.
                    while (query.moveToNext()) {
                        // posterUrl, categoryId, plot, genre and releaseDate are checked with
                        // isNull and become Java null when empty. id, playlistId, name, rating and
                        // addedAtMillis are read directly with no check. Argument order must match
                        // the SeriesEntity constructor: id, playlistId, name, posterUrl,
                        // categoryId, rating, plot, genre, releaseDate, addedAtMillis.
                        arrayList.add(new SeriesEntity(query.getString(columnIndexOrThrow), query.getLong(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.getFloat(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9), query.getLong(columnIndexOrThrow10)));
                    }
                    return arrayList;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup or row read
                    // throws; the statement stays open for the next run.
                    query.close();
                }
            // Episode list branch. Unlike case 0 it releases the statement after closing the
            // cursor, so one instance with this code serves one run.
            case 1:
                IptvDatabase_Impl iptvDatabase_Impl2 = this.dao.database;
                RoomSQLiteQuery roomSQLiteQuery2 = this.sqliteQuery;
                Cursor query2 = DBUtil.query(iptvDatabase_Impl2, roomSQLiteQuery2, false, null);
                try {
                    // Episode rows use thirteen named columns; as in case 0, each index is looked
                    // up once before iteration.
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query2, "id");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query2, "playlistId");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query2, "seriesId");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query2, "seasonNumber");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query2, "episodeNumber");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query2, "title");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query2, "streamUrl");
                    int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query2, "plot");
                    int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query2, "thumbnailUrl");
                    int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query2, "durationSecs");
                    int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query2, "rating");
                    int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query2, "airDate");
                    int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query2, "fetchedAtMillis");
                    ArrayList arrayList2 = new ArrayList(query2.getCount());
                    while (query2.moveToNext()) {
                        // durationSecs is boxed as Integer so a NULL column stays null rather than
                        // becoming a number, while seasonNumber and episodeNumber are plain ints.
                        // For example, a row with durationSecs NULL and seasonNumber 2 yields
                        // duration null and season 2.
                        arrayList2.add(new EpisodeEntity(query2.getString(columnIndexOrThrow11), query2.getLong(columnIndexOrThrow12), query2.getString(columnIndexOrThrow13), query2.getInt(columnIndexOrThrow14), query2.getInt(columnIndexOrThrow15), query2.getString(columnIndexOrThrow16), query2.getString(columnIndexOrThrow17), query2.isNull(columnIndexOrThrow18) ? null : query2.getString(columnIndexOrThrow18), query2.isNull(columnIndexOrThrow19) ? null : query2.getString(columnIndexOrThrow19), query2.isNull(columnIndexOrThrow20) ? null : Integer.valueOf(query2.getInt(columnIndexOrThrow20)), query2.getFloat(columnIndexOrThrow21), query2.isNull(columnIndexOrThrow22) ? null : query2.getString(columnIndexOrThrow22), query2.getLong(columnIndexOrThrow23)));
                    }
                    return arrayList2;
                } finally {
                    query2.close();
                    // release comes after close, so the statement returns to Room's pool only once
                    // the cursor that used it is gone. The finally block does this on exceptions
                    // too.
                    roomSQLiteQuery2.release();
                }
            // Returns one EpisodeEntity built from the first row, or null when the query returns
            // no rows; any rows after the first are ignored.
            case 2:
                IptvDatabase_Impl iptvDatabase_Impl3 = this.dao.database;
                RoomSQLiteQuery roomSQLiteQuery3 = this.sqliteQuery;
                Cursor query3 = DBUtil.query(iptvDatabase_Impl3, roomSQLiteQuery3, false, null);
                try {
                    int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query3, "id");
                    int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query3, "playlistId");
                    int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query3, "seriesId");
                    int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query3, "seasonNumber");
                    int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query3, "episodeNumber");
                    int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query3, "title");
                    int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query3, "streamUrl");
                    int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query3, "plot");
                    int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query3, "thumbnailUrl");
                    int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(query3, "durationSecs");
                    int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(query3, "rating");
                    int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(query3, "airDate");
                    int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(query3, "fetchedAtMillis");
                    // moveToFirst returns false on an empty cursor, which picks the null result
                    // without reading any column.
                    return query3.moveToFirst() ? new EpisodeEntity(query3.getString(columnIndexOrThrow24), query3.getLong(columnIndexOrThrow25), query3.getString(columnIndexOrThrow26), query3.getInt(columnIndexOrThrow27), query3.getInt(columnIndexOrThrow28), query3.getString(columnIndexOrThrow29), query3.getString(columnIndexOrThrow30), query3.isNull(columnIndexOrThrow31) ? null : query3.getString(columnIndexOrThrow31), query3.isNull(columnIndexOrThrow32) ? null : query3.getString(columnIndexOrThrow32), query3.isNull(columnIndexOrThrow33) ? null : Integer.valueOf(query3.getInt(columnIndexOrThrow33)), query3.getFloat(columnIndexOrThrow34), query3.isNull(columnIndexOrThrow35) ? null : query3.getString(columnIndexOrThrow35), query3.getLong(columnIndexOrThrow36)) : null;
                } finally {
                    query3.close();
                    // Released here, so a second call() on this instance would run an already
                    // released statement.
                    roomSQLiteQuery3.release();
                }
            // Same single-row rule as case 2, but with the SeriesEntity column set: the first row,
            // or null.
            case 3:
                IptvDatabase_Impl iptvDatabase_Impl4 = this.dao.database;
                RoomSQLiteQuery roomSQLiteQuery4 = this.sqliteQuery;
                Cursor query4 = DBUtil.query(iptvDatabase_Impl4, roomSQLiteQuery4, false, null);
                try {
                    int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(query4, "id");
                    int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(query4, "playlistId");
                    int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(query4, "name");
                    int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(query4, "posterUrl");
                    int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(query4, "categoryId");
                    int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(query4, "rating");
                    int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(query4, "plot");
                    int columnIndexOrThrow44 = CursorUtil.getColumnIndexOrThrow(query4, "genre");
                    int columnIndexOrThrow45 = CursorUtil.getColumnIndexOrThrow(query4, "releaseDate");
                    int columnIndexOrThrow46 = CursorUtil.getColumnIndexOrThrow(query4, "addedAtMillis");
                    // Only the first row is read even if the query matched several.
                    if (query4.moveToFirst()) {
                        return new SeriesEntity(query4.getString(columnIndexOrThrow37), query4.getLong(columnIndexOrThrow38), query4.getString(columnIndexOrThrow39), query4.isNull(columnIndexOrThrow40) ? null : query4.getString(columnIndexOrThrow40), query4.isNull(columnIndexOrThrow41) ? null : query4.getString(columnIndexOrThrow41), query4.getFloat(columnIndexOrThrow42), query4.isNull(columnIndexOrThrow43) ? null : query4.getString(columnIndexOrThrow43), query4.isNull(columnIndexOrThrow44) ? null : query4.getString(columnIndexOrThrow44), query4.isNull(columnIndexOrThrow45) ? null : query4.getString(columnIndexOrThrow45), query4.getLong(columnIndexOrThrow46));
                    }
                    // Reached only when the cursor has no rows; the finally block still closes and
                    // releases.
                    return null;
                } finally {
                    query4.close();
                    roomSQLiteQuery4.release();
                }
            // Scalar branch that reads the first column of the first row by position rather than
            // by name.
            case 4:
                IptvDatabase_Impl iptvDatabase_Impl5 = this.dao.database;
                RoomSQLiteQuery roomSQLiteQuery5 = this.sqliteQuery;
                Cursor query5 = DBUtil.query(iptvDatabase_Impl5, roomSQLiteQuery5, false, null);
                try {
                    // An empty result gives 0 rather than null; for example, no matching rows
                    // gives Integer 0. Unlike case 5, no isNull check is made on the value.
                    return Integer.valueOf(query5.moveToFirst() ? query5.getInt(0) : 0);
                } finally {
                    query5.close();
                    roomSQLiteQuery5.release();
                }
            // Single String from the first column. The statement is kept, like case 0, and
            // released in finalize().
            case 5:
                IptvDatabase_Impl iptvDatabase_Impl6 = this.dao.database;
                RoomSQLiteQuery roomSQLiteQuery6 = this.sqliteQuery;
                Cursor query6 = DBUtil.query(iptvDatabase_Impl6, roomSQLiteQuery6, false, null);
                try {
                    // Null stands for both "no row" and "NULL value", so the caller cannot tell
                    // the two apart from the result alone.
                    return (!query6.moveToFirst() || query6.isNull(0)) ? null : query6.getString(0);
                } finally {
                    // Only the cursor is closed; the statement stays bound for further runs.
                    query6.close();
                }
            // Series list with the same mapping as case 0, but the statement is released after the
            // run.
            case 6:
                IptvDatabase_Impl iptvDatabase_Impl7 = this.dao.database;
                RoomSQLiteQuery roomSQLiteQuery7 = this.sqliteQuery;
                Cursor query7 = DBUtil.query(iptvDatabase_Impl7, roomSQLiteQuery7, false, null);
                try {
                    int columnIndexOrThrow47 = CursorUtil.getColumnIndexOrThrow(query7, "id");
                    int columnIndexOrThrow48 = CursorUtil.getColumnIndexOrThrow(query7, "playlistId");
                    int columnIndexOrThrow49 = CursorUtil.getColumnIndexOrThrow(query7, "name");
                    int columnIndexOrThrow50 = CursorUtil.getColumnIndexOrThrow(query7, "posterUrl");
                    int columnIndexOrThrow51 = CursorUtil.getColumnIndexOrThrow(query7, "categoryId");
                    int columnIndexOrThrow52 = CursorUtil.getColumnIndexOrThrow(query7, "rating");
                    int columnIndexOrThrow53 = CursorUtil.getColumnIndexOrThrow(query7, "plot");
                    int columnIndexOrThrow54 = CursorUtil.getColumnIndexOrThrow(query7, "genre");
                    int columnIndexOrThrow55 = CursorUtil.getColumnIndexOrThrow(query7, "releaseDate");
                    int columnIndexOrThrow56 = CursorUtil.getColumnIndexOrThrow(query7, "addedAtMillis");
                    ArrayList arrayList3 = new ArrayList(query7.getCount());
                    while (query7.moveToNext()) {
                        arrayList3.add(new SeriesEntity(query7.getString(columnIndexOrThrow47), query7.getLong(columnIndexOrThrow48), query7.getString(columnIndexOrThrow49), query7.isNull(columnIndexOrThrow50) ? null : query7.getString(columnIndexOrThrow50), query7.isNull(columnIndexOrThrow51) ? null : query7.getString(columnIndexOrThrow51), query7.getFloat(columnIndexOrThrow52), query7.isNull(columnIndexOrThrow53) ? null : query7.getString(columnIndexOrThrow53), query7.isNull(columnIndexOrThrow54) ? null : query7.getString(columnIndexOrThrow54), query7.isNull(columnIndexOrThrow55) ? null : query7.getString(columnIndexOrThrow55), query7.getLong(columnIndexOrThrow56)));
                    }
                    return arrayList3;
                } finally {
                    query7.close();
                    roomSQLiteQuery7.release();
                }
            // Series list read straight from the DAO fields without locals. As in case 0, the
            // statement is not released here; finalize() releases it.
            case 7:
                // Same no-copy, no-cancellation call as the other branches.
                Cursor query8 = DBUtil.query(this.dao.database, this.sqliteQuery, false, null);
                try {
                    int columnIndexOrThrow57 = CursorUtil.getColumnIndexOrThrow(query8, "id");
                    int columnIndexOrThrow58 = CursorUtil.getColumnIndexOrThrow(query8, "playlistId");
                    int columnIndexOrThrow59 = CursorUtil.getColumnIndexOrThrow(query8, "name");
                    int columnIndexOrThrow60 = CursorUtil.getColumnIndexOrThrow(query8, "posterUrl");
                    int columnIndexOrThrow61 = CursorUtil.getColumnIndexOrThrow(query8, "categoryId");
                    int columnIndexOrThrow62 = CursorUtil.getColumnIndexOrThrow(query8, "rating");
                    int columnIndexOrThrow63 = CursorUtil.getColumnIndexOrThrow(query8, "plot");
                    int columnIndexOrThrow64 = CursorUtil.getColumnIndexOrThrow(query8, "genre");
                    int columnIndexOrThrow65 = CursorUtil.getColumnIndexOrThrow(query8, "releaseDate");
                    int columnIndexOrThrow66 = CursorUtil.getColumnIndexOrThrow(query8, "addedAtMillis");
                    ArrayList arrayList4 = new ArrayList(query8.getCount());
                    while (query8.moveToNext()) {
                        arrayList4.add(new SeriesEntity(query8.getString(columnIndexOrThrow57), query8.getLong(columnIndexOrThrow58), query8.getString(columnIndexOrThrow59), query8.isNull(columnIndexOrThrow60) ? null : query8.getString(columnIndexOrThrow60), query8.isNull(columnIndexOrThrow61) ? null : query8.getString(columnIndexOrThrow61), query8.getFloat(columnIndexOrThrow62), query8.isNull(columnIndexOrThrow63) ? null : query8.getString(columnIndexOrThrow63), query8.isNull(columnIndexOrThrow64) ? null : query8.getString(columnIndexOrThrow64), query8.isNull(columnIndexOrThrow65) ? null : query8.getString(columnIndexOrThrow65), query8.getLong(columnIndexOrThrow66)));
                    }
                    return arrayList4;
                } finally {
                    // Only the cursor is closed, keeping the statement for repeated runs.
                    query8.close();
                }
            // Same as case 7: a series list, with the statement kept until finalize().
            case 8:
                Cursor query9 = DBUtil.query(this.dao.database, this.sqliteQuery, false, null);
                try {
                    int columnIndexOrThrow67 = CursorUtil.getColumnIndexOrThrow(query9, "id");
                    int columnIndexOrThrow68 = CursorUtil.getColumnIndexOrThrow(query9, "playlistId");
                    int columnIndexOrThrow69 = CursorUtil.getColumnIndexOrThrow(query9, "name");
                    int columnIndexOrThrow70 = CursorUtil.getColumnIndexOrThrow(query9, "posterUrl");
                    int columnIndexOrThrow71 = CursorUtil.getColumnIndexOrThrow(query9, "categoryId");
                    int columnIndexOrThrow72 = CursorUtil.getColumnIndexOrThrow(query9, "rating");
                    int columnIndexOrThrow73 = CursorUtil.getColumnIndexOrThrow(query9, "plot");
                    int columnIndexOrThrow74 = CursorUtil.getColumnIndexOrThrow(query9, "genre");
                    int columnIndexOrThrow75 = CursorUtil.getColumnIndexOrThrow(query9, "releaseDate");
                    int columnIndexOrThrow76 = CursorUtil.getColumnIndexOrThrow(query9, "addedAtMillis");
                    ArrayList arrayList5 = new ArrayList(query9.getCount());
                    while (query9.moveToNext()) {
                        arrayList5.add(new SeriesEntity(query9.getString(columnIndexOrThrow67), query9.getLong(columnIndexOrThrow68), query9.getString(columnIndexOrThrow69), query9.isNull(columnIndexOrThrow70) ? null : query9.getString(columnIndexOrThrow70), query9.isNull(columnIndexOrThrow71) ? null : query9.getString(columnIndexOrThrow71), query9.getFloat(columnIndexOrThrow72), query9.isNull(columnIndexOrThrow73) ? null : query9.getString(columnIndexOrThrow73), query9.isNull(columnIndexOrThrow74) ? null : query9.getString(columnIndexOrThrow74), query9.isNull(columnIndexOrThrow75) ? null : query9.getString(columnIndexOrThrow75), query9.getLong(columnIndexOrThrow76)));
                    }
                    return arrayList5;
                } finally {
                    query9.close();
                }
            // Series list released after the run, like case 6.
            case 9:
                IptvDatabase_Impl iptvDatabase_Impl8 = this.dao.database;
                RoomSQLiteQuery roomSQLiteQuery8 = this.sqliteQuery;
                Cursor query10 = DBUtil.query(iptvDatabase_Impl8, roomSQLiteQuery8, false, null);
                try {
                    int columnIndexOrThrow77 = CursorUtil.getColumnIndexOrThrow(query10, "id");
                    int columnIndexOrThrow78 = CursorUtil.getColumnIndexOrThrow(query10, "playlistId");
                    int columnIndexOrThrow79 = CursorUtil.getColumnIndexOrThrow(query10, "name");
                    int columnIndexOrThrow80 = CursorUtil.getColumnIndexOrThrow(query10, "posterUrl");
                    int columnIndexOrThrow81 = CursorUtil.getColumnIndexOrThrow(query10, "categoryId");
                    int columnIndexOrThrow82 = CursorUtil.getColumnIndexOrThrow(query10, "rating");
                    int columnIndexOrThrow83 = CursorUtil.getColumnIndexOrThrow(query10, "plot");
                    int columnIndexOrThrow84 = CursorUtil.getColumnIndexOrThrow(query10, "genre");
                    int columnIndexOrThrow85 = CursorUtil.getColumnIndexOrThrow(query10, "releaseDate");
                    int columnIndexOrThrow86 = CursorUtil.getColumnIndexOrThrow(query10, "addedAtMillis");
                    ArrayList arrayList6 = new ArrayList(query10.getCount());
                    while (query10.moveToNext()) {
                        arrayList6.add(new SeriesEntity(query10.getString(columnIndexOrThrow77), query10.getLong(columnIndexOrThrow78), query10.getString(columnIndexOrThrow79), query10.isNull(columnIndexOrThrow80) ? null : query10.getString(columnIndexOrThrow80), query10.isNull(columnIndexOrThrow81) ? null : query10.getString(columnIndexOrThrow81), query10.getFloat(columnIndexOrThrow82), query10.isNull(columnIndexOrThrow83) ? null : query10.getString(columnIndexOrThrow83), query10.isNull(columnIndexOrThrow84) ? null : query10.getString(columnIndexOrThrow84), query10.isNull(columnIndexOrThrow85) ? null : query10.getString(columnIndexOrThrow85), query10.getLong(columnIndexOrThrow86)));
                    }
                    return arrayList6;
                } finally {
                    query10.close();
                    // After release this instance cannot serve another run of code 9.
                    roomSQLiteQuery8.release();
                }
            // Another series list branch that releases its statement after one run.
            case 10:
                IptvDatabase_Impl iptvDatabase_Impl9 = this.dao.database;
                RoomSQLiteQuery roomSQLiteQuery9 = this.sqliteQuery;
                Cursor query11 = DBUtil.query(iptvDatabase_Impl9, roomSQLiteQuery9, false, null);
                try {
                    int columnIndexOrThrow87 = CursorUtil.getColumnIndexOrThrow(query11, "id");
                    int columnIndexOrThrow88 = CursorUtil.getColumnIndexOrThrow(query11, "playlistId");
                    int columnIndexOrThrow89 = CursorUtil.getColumnIndexOrThrow(query11, "name");
                    int columnIndexOrThrow90 = CursorUtil.getColumnIndexOrThrow(query11, "posterUrl");
                    int columnIndexOrThrow91 = CursorUtil.getColumnIndexOrThrow(query11, "categoryId");
                    int columnIndexOrThrow92 = CursorUtil.getColumnIndexOrThrow(query11, "rating");
                    int columnIndexOrThrow93 = CursorUtil.getColumnIndexOrThrow(query11, "plot");
                    int columnIndexOrThrow94 = CursorUtil.getColumnIndexOrThrow(query11, "genre");
                    int columnIndexOrThrow95 = CursorUtil.getColumnIndexOrThrow(query11, "releaseDate");
                    int columnIndexOrThrow96 = CursorUtil.getColumnIndexOrThrow(query11, "addedAtMillis");
                    ArrayList arrayList7 = new ArrayList(query11.getCount());
                    while (query11.moveToNext()) {
                        arrayList7.add(new SeriesEntity(query11.getString(columnIndexOrThrow87), query11.getLong(columnIndexOrThrow88), query11.getString(columnIndexOrThrow89), query11.isNull(columnIndexOrThrow90) ? null : query11.getString(columnIndexOrThrow90), query11.isNull(columnIndexOrThrow91) ? null : query11.getString(columnIndexOrThrow91), query11.getFloat(columnIndexOrThrow92), query11.isNull(columnIndexOrThrow93) ? null : query11.getString(columnIndexOrThrow93), query11.isNull(columnIndexOrThrow94) ? null : query11.getString(columnIndexOrThrow94), query11.isNull(columnIndexOrThrow95) ? null : query11.getString(columnIndexOrThrow95), query11.getLong(columnIndexOrThrow96)));
                    }
                    return arrayList7;
                } finally {
                    query11.close();
                    roomSQLiteQuery9.release();
                }
            // Episode list with the same mapping and null handling as case 1, released after the
            // run.
            case 11:
                IptvDatabase_Impl iptvDatabase_Impl10 = this.dao.database;
                RoomSQLiteQuery roomSQLiteQuery10 = this.sqliteQuery;
                Cursor query12 = DBUtil.query(iptvDatabase_Impl10, roomSQLiteQuery10, false, null);
                try {
                    int columnIndexOrThrow97 = CursorUtil.getColumnIndexOrThrow(query12, "id");
                    int columnIndexOrThrow98 = CursorUtil.getColumnIndexOrThrow(query12, "playlistId");
                    int columnIndexOrThrow99 = CursorUtil.getColumnIndexOrThrow(query12, "seriesId");
                    int columnIndexOrThrow100 = CursorUtil.getColumnIndexOrThrow(query12, "seasonNumber");
                    int columnIndexOrThrow101 = CursorUtil.getColumnIndexOrThrow(query12, "episodeNumber");
                    int columnIndexOrThrow102 = CursorUtil.getColumnIndexOrThrow(query12, "title");
                    int columnIndexOrThrow103 = CursorUtil.getColumnIndexOrThrow(query12, "streamUrl");
                    int columnIndexOrThrow104 = CursorUtil.getColumnIndexOrThrow(query12, "plot");
                    int columnIndexOrThrow105 = CursorUtil.getColumnIndexOrThrow(query12, "thumbnailUrl");
                    int columnIndexOrThrow106 = CursorUtil.getColumnIndexOrThrow(query12, "durationSecs");
                    int columnIndexOrThrow107 = CursorUtil.getColumnIndexOrThrow(query12, "rating");
                    int columnIndexOrThrow108 = CursorUtil.getColumnIndexOrThrow(query12, "airDate");
                    int columnIndexOrThrow109 = CursorUtil.getColumnIndexOrThrow(query12, "fetchedAtMillis");
                    ArrayList arrayList8 = new ArrayList(query12.getCount());
                    while (query12.moveToNext()) {
                        // Same argument order as the EpisodeEntity rows in cases 1 and 2, so a
                        // change to that constructor must be made in all three places.
                        arrayList8.add(new EpisodeEntity(query12.getString(columnIndexOrThrow97), query12.getLong(columnIndexOrThrow98), query12.getString(columnIndexOrThrow99), query12.getInt(columnIndexOrThrow100), query12.getInt(columnIndexOrThrow101), query12.getString(columnIndexOrThrow102), query12.getString(columnIndexOrThrow103), query12.isNull(columnIndexOrThrow104) ? null : query12.getString(columnIndexOrThrow104), query12.isNull(columnIndexOrThrow105) ? null : query12.getString(columnIndexOrThrow105), query12.isNull(columnIndexOrThrow106) ? null : Integer.valueOf(query12.getInt(columnIndexOrThrow106)), query12.getFloat(columnIndexOrThrow107), query12.isNull(columnIndexOrThrow108) ? null : query12.getString(columnIndexOrThrow108), query12.getLong(columnIndexOrThrow109)));
                    }
                    return arrayList8;
                } finally {
                    query12.close();
                    roomSQLiteQuery10.release();
                }
            // Every code below 0 or above 11 lands here and reads a series list without releasing
            // the statement. Of those codes, finalize() releases only for 12.
            default:
                // Uses the DAO fields directly, as cases 7 and 8 do.
                Cursor query16 = DBUtil.query(this.dao.database, this.sqliteQuery, false, null);
                try {
                    int columnIndexOrThrow140 = CursorUtil.getColumnIndexOrThrow(query16, "id");
                    int columnIndexOrThrow141 = CursorUtil.getColumnIndexOrThrow(query16, "playlistId");
                    int columnIndexOrThrow142 = CursorUtil.getColumnIndexOrThrow(query16, "name");
                    int columnIndexOrThrow143 = CursorUtil.getColumnIndexOrThrow(query16, "posterUrl");
                    int columnIndexOrThrow144 = CursorUtil.getColumnIndexOrThrow(query16, "categoryId");
                    int columnIndexOrThrow145 = CursorUtil.getColumnIndexOrThrow(query16, "rating");
                    int columnIndexOrThrow146 = CursorUtil.getColumnIndexOrThrow(query16, "plot");
                    int columnIndexOrThrow147 = CursorUtil.getColumnIndexOrThrow(query16, "genre");
                    int columnIndexOrThrow148 = CursorUtil.getColumnIndexOrThrow(query16, "releaseDate");
                    int columnIndexOrThrow149 = CursorUtil.getColumnIndexOrThrow(query16, "addedAtMillis");
                    ArrayList arrayList12 = new ArrayList(query16.getCount());
                    while (query16.moveToNext()) {
                        arrayList12.add(new SeriesEntity(query16.getString(columnIndexOrThrow140), query16.getLong(columnIndexOrThrow141), query16.getString(columnIndexOrThrow142), query16.isNull(columnIndexOrThrow143) ? null : query16.getString(columnIndexOrThrow143), query16.isNull(columnIndexOrThrow144) ? null : query16.getString(columnIndexOrThrow144), query16.getFloat(columnIndexOrThrow145), query16.isNull(columnIndexOrThrow146) ? null : query16.getString(columnIndexOrThrow146), query16.isNull(columnIndexOrThrow147) ? null : query16.getString(columnIndexOrThrow147), query16.isNull(columnIndexOrThrow148) ? null : query16.getString(columnIndexOrThrow148), query16.getLong(columnIndexOrThrow149)));
                    }
                    return arrayList12;
                } finally {
                    // The statement stays open after the cursor closes, matching the finalize()
                    // case for code 12.
                    query16.close();
                }
        }
    }

    // Query types that keep their statement across runs release it here instead of after each call.
    @Override
    public void finalize() throws Throwable {
        // Each listed case returns right after releasing, so super.finalize() runs only in the
        // default branch.
        switch (queryType) {
            case 0:
                // Pairs with case 0 in call(), whose finally block closes only the cursor.
                this.sqliteQuery.release();
                return;
            case 5:
                // Pairs with case 5, the single-String branch that keeps its statement.
                this.sqliteQuery.release();
                return;
            case 7:
                // Pairs with case 7 in call().
                this.sqliteQuery.release();
                return;
            case 8:
                // Pairs with case 8 in call().
                this.sqliteQuery.release();
                return;
            case 12:
                // Pairs with the default branch of call(), which code 12 reaches because call()
                // has no case 12.
                this.sqliteQuery.release();
                return;
            default:
                // Codes whose call() branch released the statement (1 to 4, 6, 9 to 11) come here,
                // as do negative codes and codes above 12; for them only the superclass finalizer
                // runs.
                super.finalize();
                return;
        }
    }
}
