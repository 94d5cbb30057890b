/*
 * Runs one movie-table query and maps the rows into the result shape that `kind` selects. Kinds
 * 0–6 give a list of MovieEntity, 7 gives one MovieEntity or null, 8 gives an Integer, and every
 * other kind gives the first column as a String or null. `call` casts the DAO's database, opens a
 * cursor through DBUtil, looks up each column by name, reads the rows and closes the cursor in a
 * finally block. Ownership of the query depends on kind: 0, 3, 4, 7 and 8 release it at the end of
 * `call`, while 1, 2, 5, 6 and 9 keep it bound, so the task can run again, and release it only in
 * `finalize`. Kinds outside 0–9 use the string branch and never release the query.
 */
package app.data.query;

/**
 * Runs one Room query over the movie table; {@code kind} picks the result shape
 * (movie list, single movie, count or single string) and whether the query is
 * released after the call or when this task is finalized.
 */
public final class MovieQueryTask implements java.util.concurrent.Callable {
    /**
     * Drives both switches. In `call` it picks the result shape, and in `finalize` it decides
     * whether the query is released there. The two switches must agree: kind 3 releases in `call`
     * and reaches only `super.finalize`, while kind 5 keeps the query until `finalize`. A value
     * outside 0–9 runs the string branch and is never released.
     */
    public final int kind;
    /**
     * Its __db field must be the IptvDatabase_Impl instance. Every branch casts it, so any other
     * object fails with ClassCastException when call runs.
     */
    public final MovieDao dao;
    /**
     * Owned by this task once it is passed in, and released exactly once, either by `call` or by
     * `finalize` depending on kind. `release` hands it back to RoomSQLiteQuery's shared pool, so
     * it must not be run or rebound afterwards. The bound arguments are used unchanged on every
     * `call`.
     */
    public final androidx.room.RoomSQLiteQuery query;
    /**
     * Stores the three values without checking them. A null dao or query fails only when `call`
     * runs, and kind is not range-checked, so any int is accepted and routed by the switches
     * below.
     */
    public MovieQueryTask(MovieDao dao, androidx.room.RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.query = query;
    }
    /**
     * Runs the query on the thread that invokes it and returns an Object whose runtime type
     * depends on kind. It returns an ArrayList for 0–6, a MovieEntity or null for 7, an Integer
     * for 8 and a String or null otherwise. Database errors and missing-column errors propagate to
     * the caller, but only after the finally block of the chosen branch has closed the cursor.
     */
    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                    // DBUtil.query gets `false` for its copy flag and null for its cancellation
                    // signal. The cursor is therefore read directly, and the query cannot be
                    // cancelled from here.
                    final com.brivetor.app.data.local.IptvDatabase_Impl roomDatabase = (com.brivetor.app.data.local.IptvDatabase_Impl) dao.__db;
                    // Held in a local so that the finally block releases the very object that was
                    // run.
                    final androidx.room.RoomSQLiteQuery roomSQLiteQuery = query;
                    final android.database.Cursor query2 = androidx.room.util.DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
                    try {
                        // Each index is resolved once by name before the loop, so column order in
                        // the SELECT does not matter for these fields. If any name is absent,
                        // getColumnIndexOrThrow throws before a row is read, and the finally block
                        // still closes the cursor and releases the query.
                        final int columnIndexOrThrow = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query2, "id");
                        final int columnIndexOrThrow2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query2, "playlistId");
                        final int columnIndexOrThrow3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query2, "name");
                        final int columnIndexOrThrow4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query2, "posterUrl");
                        final int columnIndexOrThrow5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query2, "categoryId");
                        final int columnIndexOrThrow6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query2, "streamUrl");
                        final int columnIndexOrThrow7 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query2, "rating");
                        final int columnIndexOrThrow8 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query2, "plot");
                        final int columnIndexOrThrow9 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query2, "genre");
                        final int columnIndexOrThrow10 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query2, "releaseDate");
                        final int columnIndexOrThrow11 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query2, "addedAtMillis");
                        // Presized with getCount, so adding rows never regrows the array. A query
                        // that matches nothing returns this empty list, never null.
                        final java.util.ArrayList list = new java.util.ArrayList<com.brivetor.app.data.local.entity.MovieEntity>(query2.getCount());
                        // The cursor starts before the first row, so moveToNext visits every row
                        // exactly once, in the order the query returned them.
                        while (query2.moveToNext()) {
                            // id, playlistId and name are read with no isNull test, unlike
                            // posterUrl and categoryId just below.
                            final String string = query2.getString(columnIndexOrThrow);
                            final long long1 = query2.getLong(columnIndexOrThrow2);
                            final String string2 = query2.getString(columnIndexOrThrow3);
                            String string3;
                            // Nullable text columns are mapped explicitly. A row with posterUrl
                            // NULL and categoryId '7' gives string3 = null and string4 = "7".
                            if (query2.isNull(columnIndexOrThrow4)) {
                                string3 = null;
                            }
                            else {
                                string3 = query2.getString(columnIndexOrThrow4);
                            }
                            String string4;
                            if (query2.isNull(columnIndexOrThrow5)) {
                                string4 = null;
                            }
                            else {
                                string4 = query2.getString(columnIndexOrThrow5);
                            }
                            // Arguments follow the lookup order above: id, playlistId, name,
                            // posterUrl, categoryId, streamUrl, rating, plot, genre, releaseDate,
                            // addedAtMillis. plot, genre and releaseDate get the same isNull test
                            // inline. streamUrl, rating and addedAtMillis are read directly.
                            list.add(new com.brivetor.app.data.local.entity.MovieEntity(string, long1, string2, string3, string4, query2.getString(columnIndexOrThrow6), query2.getFloat(columnIndexOrThrow7), query2.isNull(columnIndexOrThrow8) ? null : query2.getString(columnIndexOrThrow8), query2.isNull(columnIndexOrThrow9) ? null : query2.getString(columnIndexOrThrow9), query2.isNull(columnIndexOrThrow10) ? null : query2.getString(columnIndexOrThrow10), query2.getLong(columnIndexOrThrow11)));
                        }
                        // The list is fully built before finally runs, so closing the cursor
                        // cannot truncate it.
                        return list;
                    }
                    finally {
                        // Closes the cursor first and then releases the query, both on success and
                        // on exception. After release the pooled query may be handed to another
                        // caller, so a kind 0 task must be called at most once.
                        query2.close();
                        roomSQLiteQuery.release();
                    }
                }
            // Uses the same row mapping as kind 0 but never releases the query in `call`. The
            // query stays bound, so this task may run repeatedly, and `finalize` returns it to the
            // pool.
            case 1: {
                    final android.database.Cursor query3 = androidx.room.util.DBUtil.query((com.brivetor.app.data.local.IptvDatabase_Impl) dao.__db, query, false, null);
                    try {
                        final int columnIndexOrThrow12 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query3, "id");
                        final int columnIndexOrThrow13 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query3, "playlistId");
                        final int columnIndexOrThrow14 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query3, "name");
                        final int columnIndexOrThrow15 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query3, "posterUrl");
                        final int columnIndexOrThrow16 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query3, "categoryId");
                        final int columnIndexOrThrow17 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query3, "streamUrl");
                        final int columnIndexOrThrow18 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query3, "rating");
                        final int columnIndexOrThrow19 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query3, "plot");
                        final int columnIndexOrThrow20 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query3, "genre");
                        final int columnIndexOrThrow21 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query3, "releaseDate");
                        final int columnIndexOrThrow22 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query3, "addedAtMillis");
                        // As in kind 0, zero rows give an empty list rather than null.
                        final java.util.ArrayList list2 = new java.util.ArrayList<com.brivetor.app.data.local.entity.MovieEntity>(query3.getCount());
                        while (query3.moveToNext()) {
                            final String string5 = query3.getString(columnIndexOrThrow12);
                            final long long2 = query3.getLong(columnIndexOrThrow13);
                            final String string6 = query3.getString(columnIndexOrThrow14);
                            String string7;
                            if (query3.isNull(columnIndexOrThrow15)) {
                                string7 = null;
                            }
                            else {
                                string7 = query3.getString(columnIndexOrThrow15);
                            }
                            String string8;
                            if (query3.isNull(columnIndexOrThrow16)) {
                                string8 = null;
                            }
                            else {
                                string8 = query3.getString(columnIndexOrThrow16);
                            }
                            list2.add(new com.brivetor.app.data.local.entity.MovieEntity(string5, long2, string6, string7, string8, query3.getString(columnIndexOrThrow17), query3.getFloat(columnIndexOrThrow18), query3.isNull(columnIndexOrThrow19) ? null : query3.getString(columnIndexOrThrow19), query3.isNull(columnIndexOrThrow20) ? null : query3.getString(columnIndexOrThrow20), query3.isNull(columnIndexOrThrow21) ? null : query3.getString(columnIndexOrThrow21), query3.getLong(columnIndexOrThrow22)));
                        }
                        return list2;
                    }
                    finally {
                        // Only the cursor is closed here. The query remains this task's until
                        // `finalize`, whose release list includes kind 1.
                        query3.close();
                    }
                }
            // Row mapping and query ownership match kind 1 exactly. `finalize` releases the query
            // for kind 2 as well.
            case 2: {
                    final android.database.Cursor query4 = androidx.room.util.DBUtil.query((com.brivetor.app.data.local.IptvDatabase_Impl) dao.__db, query, false, null);
                    try {
                        final int columnIndexOrThrow23 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query4, "id");
                        final int columnIndexOrThrow24 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query4, "playlistId");
                        final int columnIndexOrThrow25 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query4, "name");
                        final int columnIndexOrThrow26 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query4, "posterUrl");
                        final int columnIndexOrThrow27 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query4, "categoryId");
                        final int columnIndexOrThrow28 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query4, "streamUrl");
                        final int columnIndexOrThrow29 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query4, "rating");
                        final int columnIndexOrThrow30 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query4, "plot");
                        final int columnIndexOrThrow31 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query4, "genre");
                        final int columnIndexOrThrow32 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query4, "releaseDate");
                        final int columnIndexOrThrow33 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query4, "addedAtMillis");
                        // Capacity comes from the row count. An empty result yields an empty list.
                        final java.util.ArrayList list3 = new java.util.ArrayList<com.brivetor.app.data.local.entity.MovieEntity>(query4.getCount());
                        while (query4.moveToNext()) {
                            final String string9 = query4.getString(columnIndexOrThrow23);
                            final long long3 = query4.getLong(columnIndexOrThrow24);
                            final String string10 = query4.getString(columnIndexOrThrow25);
                            String string11;
                            if (query4.isNull(columnIndexOrThrow26)) {
                                string11 = null;
                            }
                            else {
                                string11 = query4.getString(columnIndexOrThrow26);
                            }
                            String string12;
                            if (query4.isNull(columnIndexOrThrow27)) {
                                string12 = null;
                            }
                            else {
                                string12 = query4.getString(columnIndexOrThrow27);
                            }
                            list3.add(new com.brivetor.app.data.local.entity.MovieEntity(string9, long3, string10, string11, string12, query4.getString(columnIndexOrThrow28), query4.getFloat(columnIndexOrThrow29), query4.isNull(columnIndexOrThrow30) ? null : query4.getString(columnIndexOrThrow30), query4.isNull(columnIndexOrThrow31) ? null : query4.getString(columnIndexOrThrow31), query4.isNull(columnIndexOrThrow32) ? null : query4.getString(columnIndexOrThrow32), query4.getLong(columnIndexOrThrow33)));
                        }
                        return list3;
                    }
                    finally {
                        // The query is not released here, because kind 2 releases it in
                        // `finalize`.
                        query4.close();
                    }
                }
            // Behaves like kind 0: a full list is returned and the query is released once at the
            // end of the run.
            case 3: {
                    final com.brivetor.app.data.local.IptvDatabase_Impl roomDatabase2 = (com.brivetor.app.data.local.IptvDatabase_Impl) dao.__db;
                    final androidx.room.RoomSQLiteQuery roomSQLiteQuery2 = query;
                    final android.database.Cursor query5 = androidx.room.util.DBUtil.query(roomDatabase2, roomSQLiteQuery2, false, null);
                    try {
                        final int columnIndexOrThrow34 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query5, "id");
                        final int columnIndexOrThrow35 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query5, "playlistId");
                        final int columnIndexOrThrow36 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query5, "name");
                        final int columnIndexOrThrow37 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query5, "posterUrl");
                        final int columnIndexOrThrow38 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query5, "categoryId");
                        final int columnIndexOrThrow39 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query5, "streamUrl");
                        final int columnIndexOrThrow40 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query5, "rating");
                        final int columnIndexOrThrow41 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query5, "plot");
                        final int columnIndexOrThrow42 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query5, "genre");
                        final int columnIndexOrThrow43 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query5, "releaseDate");
                        final int columnIndexOrThrow44 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query5, "addedAtMillis");
                        // Presized the same way. With zero rows the loop body never runs and the
                        // empty list is returned.
                        final java.util.ArrayList list4 = new java.util.ArrayList<com.brivetor.app.data.local.entity.MovieEntity>(query5.getCount());
                        while (query5.moveToNext()) {
                            final String string13 = query5.getString(columnIndexOrThrow34);
                            final long long4 = query5.getLong(columnIndexOrThrow35);
                            final String string14 = query5.getString(columnIndexOrThrow36);
                            String string15;
                            if (query5.isNull(columnIndexOrThrow37)) {
                                string15 = null;
                            }
                            else {
                                string15 = query5.getString(columnIndexOrThrow37);
                            }
                            String string16;
                            if (query5.isNull(columnIndexOrThrow38)) {
                                string16 = null;
                            }
                            else {
                                string16 = query5.getString(columnIndexOrThrow38);
                            }
                            list4.add(new com.brivetor.app.data.local.entity.MovieEntity(string13, long4, string14, string15, string16, query5.getString(columnIndexOrThrow39), query5.getFloat(columnIndexOrThrow40), query5.isNull(columnIndexOrThrow41) ? null : query5.getString(columnIndexOrThrow41), query5.isNull(columnIndexOrThrow42) ? null : query5.getString(columnIndexOrThrow42), query5.isNull(columnIndexOrThrow43) ? null : query5.getString(columnIndexOrThrow43), query5.getLong(columnIndexOrThrow44)));
                        }
                        return list4;
                    }
                    finally {
                        query5.close();
                        // Releasing here means this task is single-use, and `finalize` for kind 3
                        // does not release it a second time.
                        roomSQLiteQuery2.release();
                    }
                }
            // Also behaves like kind 0: list result, cursor closed and query released in the
            // finally block.
            case 4: {
                    final com.brivetor.app.data.local.IptvDatabase_Impl roomDatabase3 = (com.brivetor.app.data.local.IptvDatabase_Impl) dao.__db;
                    final androidx.room.RoomSQLiteQuery roomSQLiteQuery3 = query;
                    final android.database.Cursor query6 = androidx.room.util.DBUtil.query(roomDatabase3, roomSQLiteQuery3, false, null);
                    try {
                        final int columnIndexOrThrow45 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query6, "id");
                        final int columnIndexOrThrow46 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query6, "playlistId");
                        final int columnIndexOrThrow47 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query6, "name");
                        final int columnIndexOrThrow48 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query6, "posterUrl");
                        final int columnIndexOrThrow49 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query6, "categoryId");
                        final int columnIndexOrThrow50 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query6, "streamUrl");
                        final int columnIndexOrThrow51 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query6, "rating");
                        final int columnIndexOrThrow52 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query6, "plot");
                        final int columnIndexOrThrow53 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query6, "genre");
                        final int columnIndexOrThrow54 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query6, "releaseDate");
                        final int columnIndexOrThrow55 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query6, "addedAtMillis");
                        // Empty result gives an empty list, not null.
                        final java.util.ArrayList list5 = new java.util.ArrayList<com.brivetor.app.data.local.entity.MovieEntity>(query6.getCount());
                        while (query6.moveToNext()) {
                            final String string17 = query6.getString(columnIndexOrThrow45);
                            final long long5 = query6.getLong(columnIndexOrThrow46);
                            final String string18 = query6.getString(columnIndexOrThrow47);
                            String string19;
                            if (query6.isNull(columnIndexOrThrow48)) {
                                string19 = null;
                            }
                            else {
                                string19 = query6.getString(columnIndexOrThrow48);
                            }
                            String string20;
                            if (query6.isNull(columnIndexOrThrow49)) {
                                string20 = null;
                            }
                            else {
                                string20 = query6.getString(columnIndexOrThrow49);
                            }
                            list5.add(new com.brivetor.app.data.local.entity.MovieEntity(string17, long5, string18, string19, string20, query6.getString(columnIndexOrThrow50), query6.getFloat(columnIndexOrThrow51), query6.isNull(columnIndexOrThrow52) ? null : query6.getString(columnIndexOrThrow52), query6.isNull(columnIndexOrThrow53) ? null : query6.getString(columnIndexOrThrow53), query6.isNull(columnIndexOrThrow54) ? null : query6.getString(columnIndexOrThrow54), query6.getLong(columnIndexOrThrow55)));
                        }
                        return list5;
                    }
                    finally {
                        query6.close();
                        // Query released after the cursor. Kind 4 then reaches only
                        // `super.finalize`.
                        roomSQLiteQuery3.release();
                    }
                }
            // Matches kind 1: list result with the query left bound until `finalize`.
            case 5: {
                    final android.database.Cursor query7 = androidx.room.util.DBUtil.query((com.brivetor.app.data.local.IptvDatabase_Impl) dao.__db, query, false, null);
                    try {
                        final int columnIndexOrThrow56 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query7, "id");
                        final int columnIndexOrThrow57 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query7, "playlistId");
                        final int columnIndexOrThrow58 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query7, "name");
                        final int columnIndexOrThrow59 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query7, "posterUrl");
                        final int columnIndexOrThrow60 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query7, "categoryId");
                        final int columnIndexOrThrow61 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query7, "streamUrl");
                        final int columnIndexOrThrow62 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query7, "rating");
                        final int columnIndexOrThrow63 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query7, "plot");
                        final int columnIndexOrThrow64 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query7, "genre");
                        final int columnIndexOrThrow65 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query7, "releaseDate");
                        final int columnIndexOrThrow66 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query7, "addedAtMillis");
                        // Zero rows give an empty list.
                        final java.util.ArrayList list6 = new java.util.ArrayList<com.brivetor.app.data.local.entity.MovieEntity>(query7.getCount());
                        while (query7.moveToNext()) {
                            final String string21 = query7.getString(columnIndexOrThrow56);
                            final long long6 = query7.getLong(columnIndexOrThrow57);
                            final String string22 = query7.getString(columnIndexOrThrow58);
                            String string23;
                            if (query7.isNull(columnIndexOrThrow59)) {
                                string23 = null;
                            }
                            else {
                                string23 = query7.getString(columnIndexOrThrow59);
                            }
                            String string24;
                            if (query7.isNull(columnIndexOrThrow60)) {
                                string24 = null;
                            }
                            else {
                                string24 = query7.getString(columnIndexOrThrow60);
                            }
                            list6.add(new com.brivetor.app.data.local.entity.MovieEntity(string21, long6, string22, string23, string24, query7.getString(columnIndexOrThrow61), query7.getFloat(columnIndexOrThrow62), query7.isNull(columnIndexOrThrow63) ? null : query7.getString(columnIndexOrThrow63), query7.isNull(columnIndexOrThrow64) ? null : query7.getString(columnIndexOrThrow64), query7.isNull(columnIndexOrThrow65) ? null : query7.getString(columnIndexOrThrow65), query7.getLong(columnIndexOrThrow66)));
                        }
                        return list6;
                    }
                    finally {
                        // Leaves the query for `finalize`, which releases it for kind 5.
                        query7.close();
                    }
                }
            // Also matches kind 1: the query stays bound after `call` and is released in
            // `finalize`.
            case 6: {
                    final android.database.Cursor query8 = androidx.room.util.DBUtil.query((com.brivetor.app.data.local.IptvDatabase_Impl) dao.__db, query, false, null);
                    try {
                        final int columnIndexOrThrow67 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query8, "id");
                        final int columnIndexOrThrow68 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query8, "playlistId");
                        final int columnIndexOrThrow69 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query8, "name");
                        final int columnIndexOrThrow70 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query8, "posterUrl");
                        final int columnIndexOrThrow71 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query8, "categoryId");
                        final int columnIndexOrThrow72 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query8, "streamUrl");
                        final int columnIndexOrThrow73 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query8, "rating");
                        final int columnIndexOrThrow74 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query8, "plot");
                        final int columnIndexOrThrow75 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query8, "genre");
                        final int columnIndexOrThrow76 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query8, "releaseDate");
                        final int columnIndexOrThrow77 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query8, "addedAtMillis");
                        // Presized from the row count. An empty result gives an empty list.
                        final java.util.ArrayList list7 = new java.util.ArrayList<com.brivetor.app.data.local.entity.MovieEntity>(query8.getCount());
                        while (query8.moveToNext()) {
                            final String string25 = query8.getString(columnIndexOrThrow67);
                            final long long7 = query8.getLong(columnIndexOrThrow68);
                            final String string26 = query8.getString(columnIndexOrThrow69);
                            String string27;
                            if (query8.isNull(columnIndexOrThrow70)) {
                                string27 = null;
                            }
                            else {
                                string27 = query8.getString(columnIndexOrThrow70);
                            }
                            String string28;
                            if (query8.isNull(columnIndexOrThrow71)) {
                                string28 = null;
                            }
                            else {
                                string28 = query8.getString(columnIndexOrThrow71);
                            }
                            list7.add(new com.brivetor.app.data.local.entity.MovieEntity(string25, long7, string26, string27, string28, query8.getString(columnIndexOrThrow72), query8.getFloat(columnIndexOrThrow73), query8.isNull(columnIndexOrThrow74) ? null : query8.getString(columnIndexOrThrow74), query8.isNull(columnIndexOrThrow75) ? null : query8.getString(columnIndexOrThrow75), query8.isNull(columnIndexOrThrow76) ? null : query8.getString(columnIndexOrThrow76), query8.getLong(columnIndexOrThrow77)));
                        }
                        return list7;
                    }
                    finally {
                        // Cursor only; kind 6 is in `finalize`'s release list.
                        query8.close();
                    }
                }
            // Returns at most one movie. It does the same column lookups but uses moveToFirst
            // instead of a loop, so rows after the first are ignored.
            case 7: {
                    final com.brivetor.app.data.local.IptvDatabase_Impl roomDatabase4 = (com.brivetor.app.data.local.IptvDatabase_Impl) dao.__db;
                    final androidx.room.RoomSQLiteQuery roomSQLiteQuery4 = query;
                    final android.database.Cursor query9 = androidx.room.util.DBUtil.query(roomDatabase4, roomSQLiteQuery4, false, null);
                    try {
                        final int columnIndexOrThrow78 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query9, "id");
                        final int columnIndexOrThrow79 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query9, "playlistId");
                        final int columnIndexOrThrow80 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query9, "name");
                        final int columnIndexOrThrow81 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query9, "posterUrl");
                        final int columnIndexOrThrow82 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query9, "categoryId");
                        final int columnIndexOrThrow83 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query9, "streamUrl");
                        final int columnIndexOrThrow84 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query9, "rating");
                        final int columnIndexOrThrow85 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query9, "plot");
                        final int columnIndexOrThrow86 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query9, "genre");
                        final int columnIndexOrThrow87 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query9, "releaseDate");
                        final int columnIndexOrThrow88 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query9, "addedAtMillis");
                        // moveToFirst is false when the query matched nothing, which leads to the
                        // null return below.
                        if (query9.moveToFirst()) {
                            final String string29 = query9.getString(columnIndexOrThrow78);
                            final long long8 = query9.getLong(columnIndexOrThrow79);
                            // id, playlistId and name are read directly, as in the list branches.
                            final String string30 = query9.getString(columnIndexOrThrow80);
                            String string31;
                            if (query9.isNull(columnIndexOrThrow81)) {
                                string31 = null;
                            }
                            else {
                                string31 = query9.getString(columnIndexOrThrow81);
                            }
                            String string32;
                            if (query9.isNull(columnIndexOrThrow82)) {
                                string32 = null;
                            }
                            else {
                                string32 = query9.getString(columnIndexOrThrow82);
                            }
                            // streamUrl and rating are read without a null test. plot, genre and
                            // releaseDate below each get their own isNull check. For example, a
                            // NULL plot with genre 'Drama' gives string34 = null and string35 =
                            // "Drama".
                            final String string33 = query9.getString(columnIndexOrThrow83);
                            final float float1 = query9.getFloat(columnIndexOrThrow84);
                            String string34;
                            if (query9.isNull(columnIndexOrThrow85)) {
                                string34 = null;
                            }
                            else {
                                string34 = query9.getString(columnIndexOrThrow85);
                            }
                            String string35;
                            if (query9.isNull(columnIndexOrThrow86)) {
                                string35 = null;
                            }
                            else {
                                string35 = query9.getString(columnIndexOrThrow86);
                            }
                            String string36;
                            if (query9.isNull(columnIndexOrThrow87)) {
                                string36 = null;
                            }
                            else {
                                string36 = query9.getString(columnIndexOrThrow87);
                            }
                            // Built with the same argument order as the list branches, ending with
                            // addedAtMillis.
                            return new com.brivetor.app.data.local.entity.MovieEntity(string29, long8, string30, string31, string32, string33, float1, string34, string35, string36, query9.getLong(columnIndexOrThrow88));
                        }
                        // With no row, the result is null. The cursor is still closed and the
                        // query released by the finally block.
                        return null;
                    }
                    finally {
                        query9.close();
                        roomSQLiteQuery4.release();
                    }
                }
            // Reads one integer from the first column of the first row. For example, a single row
            // holding 42 gives Integer 42.
            case 8: {
                    final com.brivetor.app.data.local.IptvDatabase_Impl roomDatabase5 = (com.brivetor.app.data.local.IptvDatabase_Impl) dao.__db;
                    final androidx.room.RoomSQLiteQuery roomSQLiteQuery5 = query;
                    final android.database.Cursor query10 = androidx.room.util.DBUtil.query(roomDatabase5, roomSQLiteQuery5, false, null);
                    try {
                        Integer value;
                        if (query10.moveToFirst()) {
                            // The value is read by position 0, not by name, so the SELECT must put
                            // the wanted value first.
                            value = query10.getInt(0);
                        }
                        else {
                            // An empty result gives 0 rather than null, so this branch always
                            // returns a non-null Integer.
                            value = 0;
                        }
                        return value;
                    }
                    finally {
                        query10.close();
                        // Kind 8 releases here and reaches only `super.finalize` later.
                        roomSQLiteQuery5.release();
                    }
                }
            // Handles kind 9 and every value no case matches. It returns the first column of the
            // first row as a String.
            default: {
                    final com.brivetor.app.data.local.IptvDatabase_Impl roomDatabase6 = (com.brivetor.app.data.local.IptvDatabase_Impl) dao.__db;
                    final androidx.room.RoomSQLiteQuery roomSQLiteQuery6 = query;
                    final android.database.Cursor query11 = androidx.room.util.DBUtil.query(roomDatabase6, roomSQLiteQuery6, false, null);
                    try {
                        String string37;
                        // Both an empty result and a NULL first column give null. A row holding
                        // 'Drama' in its first column gives "Drama".
                        if (query11.moveToFirst() && !query11.isNull(0)) {
                            string37 = query11.getString(0);
                        }
                        else {
                            string37 = null;
                        }
                        return string37;
                    }
                    finally {
                        // Only the cursor is closed. For kind 9, `finalize` releases the query;
                        // kinds outside 0–9 reach no release.
                        query11.close();
                    }
                }
        }
    }
    /**
     * Invoked when the garbage collector finalizes the task. It releases the query for kinds 1, 2,
     * 5, 6 and 9, which are exactly the kinds whose `call` leaves it bound. Every other kind goes
     * to `super.finalize`. The pooled query stays held for as long as the task stays reachable,
     * however many times `call` ran.
     */
    @Override
    public void finalize() throws Throwable {
        switch (kind) {
            case 1:
                // After this release the task must not be called again, because the query may
                // already be reused by another caller.
                query.release();
                break;
            case 2:
                query.release();
                break;
            case 5:
                query.release();
                break;
            case 6:
                query.release();
                break;
            // Kind 9 runs the default branch in `call`, which never releases, so the release
            // happens here.
            case 9:
                query.release();
                break;
            // Kinds 0, 3, 4, 7 and 8 already released the query at the end of `call`, and other
            // values have no release rule, so only the superclass hook runs.
            default:
                super.finalize();
                break;
        }
    }
}
