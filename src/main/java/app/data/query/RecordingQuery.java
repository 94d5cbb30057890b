/*
 * Turns one prepared Room statement into recording entities by running it against the database
 * held by the DAO and mapping each cursor row, by column name, into a RecordingEntity. The integer
 * queryType picks, inside call(), whether the result is a list of all rows or only the first row
 * (null when there are none). It also decides whether the statement is released right after the
 * run. Types 0 and 1 keep the statement after call() and leave its release to finalize(), so they
 * can be run more than once; every other type releases it in its own finally block. The cursor is
 * closed on each path, including when a column lookup or the row mapping throws.
 */
package app.data.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.brivetor.app.data.local.IptvDatabase_Impl;
import com.brivetor.app.data.local.entity.RecordingEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * This is a raw Callable whose call() returns either an ArrayList of RecordingEntity or a single
 * RecordingEntity (possibly null), so the caller must cast according to the queryType it passed
 * in. The unchecked suppression covers the raw Callable and raw ArrayList types.
 */
@SuppressWarnings("unchecked")
public final class RecordingQuery implements Callable {
  // Selects which query body call() runs
  public final int queryType;

  /**
   * Source of the database. Each run reads dao.__db at call time instead of caching it here, so
   * whatever database the DAO holds when call() runs is the one queried.
   */
  public final RecordingDao dao;

  /**
   * The prepared statement to execute. This class never binds or changes its arguments, so any
   * arguments must already be bound before call(). Depending on queryType, this object also
   * releases the statement.
   */
  public final RoomSQLiteQuery roomQuery;

  /**
   * Stores the three values without checking them. A null dao or roomQuery only fails later, when
   * call() or finalize() dereferences it.
   */
  public RecordingQuery(RecordingDao dao,
      RoomSQLiteQuery roomQuery, int queryType) {
    // All three fields are final, so the type chosen here is the same value that both call() and
    // finalize() later switch on; it cannot change between runs.
    this.queryType = queryType;
    this.dao = dao;
    this.roomQuery = roomQuery;
  }

  /**
   * Query type 3 runs the statement and collects all rows into a list, then releases the
   * statement, so each instance of this type is good for a single read. An empty result gives an
   * empty list, not null.
   */
  private final Object queryRecordings() {
    // The database is taken from the DAO on each run rather than stored in this object.
    IptvDatabase_Impl database = this.dao.__db;
    RoomSQLiteQuery roomSQLiteQuery = this.roomQuery;
    // The false argument tells DBUtil not to copy the cursor into memory first, and the null means
    // no cancellation signal. Rows are therefore read straight from the database cursor, and the
    // read cannot be cancelled from outside.
    Cursor query = DBUtil.query(database, roomSQLiteQuery, false, null);
    // The try opens only after the cursor exists, so if DBUtil.query itself throws, there is no
    // cursor to close and the finally block is not reached.
    try {
      // Column positions are looked up by name once, before the loop, so the mapping does not
      // depend on the SELECT's column order. For example, if the result lists createdAtMillis
      // first, its index is 0 and the same code still works. If any of the 23 names is missing,
      // getColumnIndexOrThrow throws, and the finally block still closes the cursor and releases
      // the statement.
      int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
      int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "profileId");
      int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "kind");
      int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "state");
      int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "playlistId");
      int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "channelId");
      int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "channelName");
      int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "logoUrl");
      int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "title");
      int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "subtitle");
      int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "sourceUrl");
      int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "headers");
      int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "startAtMillis");
      int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "endAtMillis");
      int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "startedAtMillis");
      int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "finishedAtMillis");
      int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "fileUri");
      int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "fileName");
      int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "bytes");
      int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "expectedBytes");
      int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "error");
      int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "repeatKind");
      int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "createdAtMillis");
      // The list is presized to the row count: 0 rows give an empty list, and 3 rows lead the loop
      // below to add exactly 3 entities.
      ArrayList arrayList = new ArrayList(query.getCount());
      // A fresh cursor sits before the first row, so moveToNext lands on row one first and returns
      // false after the last row, which ends the loop.
      while (query.moveToNext()) {
        // Arguments are passed by position and must follow RecordingEntity's constructor order.
        // Ten columns (channelId, channelName, logoUrl, subtitle, headers, startedAtMillis,
        // finishedAtMillis, fileUri, fileName, error) are checked with isNull and may become null.
        // The two nullable timestamps are boxed with Long.valueOf for that reason. The other
        // thirteen columns are read directly, so the code treats them as present in every row.
        arrayList.add(new RecordingEntity(query.getLong(columnIndexOrThrow),
            query.getLong(columnIndexOrThrow2), query.getString(columnIndexOrThrow3),
            query.getString(columnIndexOrThrow4), query.getLong(columnIndexOrThrow5),
            query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6),
            query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7),
            query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8),
            query.getString(columnIndexOrThrow9),
            query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10),
            query.getString(columnIndexOrThrow11),
            query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12),
            query.getLong(columnIndexOrThrow13), query.getLong(columnIndexOrThrow14),
            query.isNull(columnIndexOrThrow15) ? null
                : Long.valueOf(query.getLong(columnIndexOrThrow15)),
            query.isNull(columnIndexOrThrow16) ? null
                : Long.valueOf(query.getLong(columnIndexOrThrow16)),
            query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17),
            query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18),
            query.getLong(columnIndexOrThrow19), query.getLong(columnIndexOrThrow20),
            query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21),
            query.getString(columnIndexOrThrow22), query.getLong(columnIndexOrThrow23)));
      }
      // The list is fully built before the finally block runs, so closing the cursor afterwards
      // does not affect the returned entities.
      return arrayList;
    } finally {
      // The cursor is closed before the statement is handed back, so nothing still reads from it
      // once the statement is released.
      query.close();
      // release returns the statement to Room's shared pool. After this point the instance must
      // not be called again, because the same statement object may be reused for another query.
      roomSQLiteQuery.release();
    }
  }

  /**
   * Query type 4 uses the same column mapping as queryRecordings, but reads at most one row and
   * releases the statement when done.
   */
  private final Object queryFirstRecording() {
    IptvDatabase_Impl database = this.dao.__db;
    RoomSQLiteQuery roomSQLiteQuery = this.roomQuery;
    // Runs the same way as the list readers: no in-memory copy of the cursor and no cancellation
    // signal.
    Cursor query = DBUtil.query(database, roomSQLiteQuery, false, null);
    try {
      // The lookup happens even when the result is empty, so a missing column throws rather than
      // returning null.
      int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
      int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "profileId");
      int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "kind");
      int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "state");
      int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "playlistId");
      int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "channelId");
      int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "channelName");
      int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "logoUrl");
      int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "title");
      int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "subtitle");
      int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "sourceUrl");
      int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "headers");
      int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "startAtMillis");
      int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "endAtMillis");
      int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "startedAtMillis");
      int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "finishedAtMillis");
      int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "fileUri");
      int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "fileName");
      int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "bytes");
      int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "expectedBytes");
      int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "error");
      int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "repeatKind");
      int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "createdAtMillis");
      // Starts as null so that an empty result returns null instead of throwing.
      RecordingEntity recordingEntity = null;
      // moveToFirst is false for zero rows. For two or more rows, only the first is mapped and the
      // rest are ignored, so the statement's ordering decides which row is returned.
      if (query.moveToFirst()) {
        // Uses the same positional mapping as the list readers: the ten nullable columns go
        // through isNull, the two nullable timestamps are boxed, and the rest are read directly.
        recordingEntity = new RecordingEntity(query.getLong(columnIndexOrThrow),
            query.getLong(columnIndexOrThrow2), query.getString(columnIndexOrThrow3),
            query.getString(columnIndexOrThrow4), query.getLong(columnIndexOrThrow5),
            query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6),
            query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7),
            query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8),
            query.getString(columnIndexOrThrow9),
            query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10),
            query.getString(columnIndexOrThrow11),
            query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12),
            query.getLong(columnIndexOrThrow13), query.getLong(columnIndexOrThrow14),
            query.isNull(columnIndexOrThrow15) ? null
                : Long.valueOf(query.getLong(columnIndexOrThrow15)),
            query.isNull(columnIndexOrThrow16) ? null
                : Long.valueOf(query.getLong(columnIndexOrThrow16)),
            query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17),
            query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18),
            query.getLong(columnIndexOrThrow19), query.getLong(columnIndexOrThrow20),
            query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21),
            query.getString(columnIndexOrThrow22), query.getLong(columnIndexOrThrow23));
      }
      // Returns either the first row's entity or null, so callers must handle null.
      return recordingEntity;
    } finally {
      query.close();
      // Releasing here limits this path to one run per instance, just like type 3.
      roomSQLiteQuery.release();
    }
  }

  /**
   * Query type 5 builds a list of all rows in the same way as queryRecordings. Which rows come
   * back, and in what order, is set only by the statement passed in.
   */
  private final Object queryRecordingList() {
    IptvDatabase_Impl database = this.dao.__db;
    RoomSQLiteQuery roomSQLiteQuery = this.roomQuery;
    // Executes with no in-memory cursor copy and no cancellation signal, as in the other readers.
    Cursor query = DBUtil.query(database, roomSQLiteQuery, false, null);
    try {
      int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
      int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "profileId");
      int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "kind");
      int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "state");
      int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "playlistId");
      int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "channelId");
      int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "channelName");
      int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "logoUrl");
      int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "title");
      int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "subtitle");
      int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "sourceUrl");
      int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "headers");
      int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "startAtMillis");
      int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "endAtMillis");
      int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "startedAtMillis");
      int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "finishedAtMillis");
      int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "fileUri");
      int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "fileName");
      int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "bytes");
      int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "expectedBytes");
      int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "error");
      int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "repeatKind");
      int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "createdAtMillis");
      // Sizing from getCount means the adds below do not have to grow the list; 0 rows give an
      // empty list.
      ArrayList arrayList = new ArrayList(query.getCount());
      // Each step maps the current row before moving on, so entities keep the cursor's row order.
      while (query.moveToNext()) {
        arrayList.add(new RecordingEntity(query.getLong(columnIndexOrThrow),
            query.getLong(columnIndexOrThrow2), query.getString(columnIndexOrThrow3),
            query.getString(columnIndexOrThrow4), query.getLong(columnIndexOrThrow5),
            query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6),
            query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7),
            query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8),
            query.getString(columnIndexOrThrow9),
            query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10),
            query.getString(columnIndexOrThrow11),
            query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12),
            query.getLong(columnIndexOrThrow13), query.getLong(columnIndexOrThrow14),
            query.isNull(columnIndexOrThrow15) ? null
                : Long.valueOf(query.getLong(columnIndexOrThrow15)),
            query.isNull(columnIndexOrThrow16) ? null
                : Long.valueOf(query.getLong(columnIndexOrThrow16)),
            query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17),
            query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18),
            query.getLong(columnIndexOrThrow19), query.getLong(columnIndexOrThrow20),
            query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21),
            query.getString(columnIndexOrThrow22), query.getLong(columnIndexOrThrow23)));
      }
      // A list is returned even when nothing matched, so callers should test for emptiness rather
      // than null.
      return arrayList;
    } finally {
      query.close();
      // This sits in finally, so the statement is released both on a normal return and when
      // mapping throws.
      roomSQLiteQuery.release();
    }
  }

  /**
   * Query type 6 is another all-rows reader, with the same mapping, empty-result behaviour and
   * release as types 3 and 5.
   */
  private final Object queryAllRecordings() {
    IptvDatabase_Impl database = this.dao.__db;
    RoomSQLiteQuery roomSQLiteQuery = this.roomQuery;
    Cursor query = DBUtil.query(database, roomSQLiteQuery, false, null);
    try {
      int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
      int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "profileId");
      int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "kind");
      int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "state");
      int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "playlistId");
      int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "channelId");
      int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "channelName");
      int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "logoUrl");
      int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "title");
      int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "subtitle");
      int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "sourceUrl");
      int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "headers");
      int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "startAtMillis");
      int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "endAtMillis");
      int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "startedAtMillis");
      int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "finishedAtMillis");
      int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "fileUri");
      int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "fileName");
      int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "bytes");
      int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "expectedBytes");
      int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "error");
      int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "repeatKind");
      int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "createdAtMillis");
      // The list is presized to the row count; 0 rows give an empty list.
      ArrayList arrayList = new ArrayList(query.getCount());
      while (query.moveToNext()) {
        arrayList.add(new RecordingEntity(query.getLong(columnIndexOrThrow),
            query.getLong(columnIndexOrThrow2), query.getString(columnIndexOrThrow3),
            query.getString(columnIndexOrThrow4), query.getLong(columnIndexOrThrow5),
            query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6),
            query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7),
            query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8),
            query.getString(columnIndexOrThrow9),
            query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10),
            query.getString(columnIndexOrThrow11),
            query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12),
            query.getLong(columnIndexOrThrow13), query.getLong(columnIndexOrThrow14),
            query.isNull(columnIndexOrThrow15) ? null
                : Long.valueOf(query.getLong(columnIndexOrThrow15)),
            query.isNull(columnIndexOrThrow16) ? null
                : Long.valueOf(query.getLong(columnIndexOrThrow16)),
            query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17),
            query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18),
            query.getLong(columnIndexOrThrow19), query.getLong(columnIndexOrThrow20),
            query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21),
            query.getString(columnIndexOrThrow22), query.getLong(columnIndexOrThrow23)));
      }
      // Returns a non-null list whose order follows the cursor.
      return arrayList;
    } finally {
      query.close();
      // Once released, the statement belongs to Room's pool again, so this object must not run it
      // again.
      roomSQLiteQuery.release();
    }
  }

  /**
   * Query type 7 is a first-row reader that behaves like type 4: null when nothing matched, extra
   * rows ignored, and the statement released afterwards.
   */
  private final Object queryFirstRecordingEntity() {
    IptvDatabase_Impl database = this.dao.__db;
    RoomSQLiteQuery roomSQLiteQuery = this.roomQuery;
    Cursor query = DBUtil.query(database, roomSQLiteQuery, false, null);
    try {
      int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
      int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "profileId");
      int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "kind");
      int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "state");
      int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "playlistId");
      int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "channelId");
      int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "channelName");
      int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "logoUrl");
      int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "title");
      int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "subtitle");
      int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "sourceUrl");
      int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "headers");
      int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "startAtMillis");
      int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "endAtMillis");
      int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "startedAtMillis");
      int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "finishedAtMillis");
      int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "fileUri");
      int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "fileName");
      int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "bytes");
      int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "expectedBytes");
      int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "error");
      int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "repeatKind");
      int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "createdAtMillis");
      // Null is kept as the result when the cursor has no rows.
      RecordingEntity recordingEntity = null;
      // Only the first row is read, even when the statement matches several.
      if (query.moveToFirst()) {
        recordingEntity = new RecordingEntity(query.getLong(columnIndexOrThrow),
            query.getLong(columnIndexOrThrow2), query.getString(columnIndexOrThrow3),
            query.getString(columnIndexOrThrow4), query.getLong(columnIndexOrThrow5),
            query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6),
            query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7),
            query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8),
            query.getString(columnIndexOrThrow9),
            query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10),
            query.getString(columnIndexOrThrow11),
            query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12),
            query.getLong(columnIndexOrThrow13), query.getLong(columnIndexOrThrow14),
            query.isNull(columnIndexOrThrow15) ? null
                : Long.valueOf(query.getLong(columnIndexOrThrow15)),
            query.isNull(columnIndexOrThrow16) ? null
                : Long.valueOf(query.getLong(columnIndexOrThrow16)),
            query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17),
            query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18),
            query.getLong(columnIndexOrThrow19), query.getLong(columnIndexOrThrow20),
            query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21),
            query.getString(columnIndexOrThrow22), query.getLong(columnIndexOrThrow23));
      }
      // Returns either the first row's entity or null.
      return recordingEntity;
    } finally {
      query.close();
      // Released after the cursor is closed, even if the mapping threw.
      roomSQLiteQuery.release();
    }
  }

  /**
   * Runs the statement chosen by queryType on the calling thread. Nothing here switches threads,
   * so the caller decides where the database work happens. Types 0, 1 and 2 are handled inline as
   * list readers, types 3 to 7 delegate to the private readers, and any other value, negative ones
   * included, falls to the single-row reader in default.
   */
  @Override
  public final Object call() {
    // Each case returns from inside its own try block, so there is no fall-through between cases
    // even though none of them uses break.
    switch (this.queryType) {
      // Type 0 reads all rows into a list. Unlike type 2, its finally block only closes the
      // cursor, so the bound statement survives the run and a later call() can execute it again.
      case 0:
        // Observable query: the statement is released in finalize()
        Cursor query = DBUtil.query(this.dao.__db, this.roomQuery, false, null);
        // The try begins after the cursor is created, so a failure inside DBUtil.query leaves
        // nothing to close.
        try {
          // Columns are looked up by name, as in the private readers, so a missing column throws
          // before any row is read.
          int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
          int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "profileId");
          int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "kind");
          int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "state");
          int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "playlistId");
          int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "channelId");
          int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "channelName");
          int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "logoUrl");
          int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "title");
          int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "subtitle");
          int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "sourceUrl");
          int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "headers");
          int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "startAtMillis");
          int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "endAtMillis");
          int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "startedAtMillis");
          int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "finishedAtMillis");
          int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "fileUri");
          int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "fileName");
          int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "bytes");
          int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "expectedBytes");
          int columnIndexOrThrow21 =
              CursorUtil.getColumnIndexOrThrow(query, "error");
          int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "repeatKind");
          int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "createdAtMillis");
          // Presized from the row count; an empty result gives an empty list.
          ArrayList arrayList = new ArrayList(query.getCount());
          while (query.moveToNext()) {
            // Uses the same 23-argument positional mapping as the private readers, with isNull
            // checks on the ten nullable columns.
            arrayList.add(new RecordingEntity(query.getLong(columnIndexOrThrow),
                query.getLong(columnIndexOrThrow2), query.getString(columnIndexOrThrow3),
                query.getString(columnIndexOrThrow4), query.getLong(columnIndexOrThrow5),
                query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6),
                query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7),
                query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8),
                query.getString(columnIndexOrThrow9),
                query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10),
                query.getString(columnIndexOrThrow11),
                query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12),
                query.getLong(columnIndexOrThrow13), query.getLong(columnIndexOrThrow14),
                query.isNull(columnIndexOrThrow15) ? null
                    : Long.valueOf(query.getLong(columnIndexOrThrow15)),
                query.isNull(columnIndexOrThrow16) ? null
                    : Long.valueOf(query.getLong(columnIndexOrThrow16)),
                query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17),
                query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18),
                query.getLong(columnIndexOrThrow19), query.getLong(columnIndexOrThrow20),
                query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21),
                query.getString(columnIndexOrThrow22), query.getLong(columnIndexOrThrow23)));
          }
          // A fresh list is built on each run, so results from earlier runs are not shared.
          return arrayList;
        } finally {
          // Only the cursor is closed here; the statement stays bound for further runs.
          query.close();
        }
      // Type 1 has the same body as type 0, including leaving the statement unreleased, so
      // repeated calls reuse the same bound arguments.
      case 1:
        // Executes with no in-memory cursor copy and no cancellation signal.
        Cursor query2 = DBUtil.query(this.dao.__db, this.roomQuery, false, null);
        try {
          // The numbers 24 to 46 in these local names are only fresh names for the same 23
          // columns; they are not column positions.
          int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query2, "id");
          int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query2, "profileId");
          int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query2, "kind");
          int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query2, "state");
          int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query2, "playlistId");
          int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query2, "channelId");
          int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query2, "channelName");
          int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query2, "logoUrl");
          int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query2, "title");
          int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(query2, "subtitle");
          int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(query2, "sourceUrl");
          int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(query2, "headers");
          int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(query2, "startAtMillis");
          int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(query2, "endAtMillis");
          int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(query2, "startedAtMillis");
          int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(query2, "finishedAtMillis");
          int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(query2, "fileUri");
          int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(query2, "fileName");
          int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(query2, "bytes");
          int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(query2, "expectedBytes");
          int columnIndexOrThrow44 =
              CursorUtil.getColumnIndexOrThrow(query2, "error");
          int columnIndexOrThrow45 = CursorUtil.getColumnIndexOrThrow(query2, "repeatKind");
          int columnIndexOrThrow46 = CursorUtil.getColumnIndexOrThrow(query2, "createdAtMillis");
          // The list is presized to the row count; 0 rows give an empty list.
          ArrayList arrayList2 = new ArrayList(query2.getCount());
          while (query2.moveToNext()) {
            // Same positional mapping with query2. For example, a row whose fileUri is NULL yields
            // an entity with a null fileUri, while bytes is still read as a plain long.
            arrayList2.add(new RecordingEntity(query2.getLong(columnIndexOrThrow24),
                query2.getLong(columnIndexOrThrow25), query2.getString(columnIndexOrThrow26),
                query2.getString(columnIndexOrThrow27), query2.getLong(columnIndexOrThrow28),
                query2.isNull(columnIndexOrThrow29) ? null
                    : query2.getString(columnIndexOrThrow29),
                query2.isNull(columnIndexOrThrow30) ? null
                    : query2.getString(columnIndexOrThrow30),
                query2.isNull(columnIndexOrThrow31) ? null
                    : query2.getString(columnIndexOrThrow31),
                query2.getString(columnIndexOrThrow32),
                query2.isNull(columnIndexOrThrow33) ? null
                    : query2.getString(columnIndexOrThrow33),
                query2.getString(columnIndexOrThrow34),
                query2.isNull(columnIndexOrThrow35) ? null
                    : query2.getString(columnIndexOrThrow35),
                query2.getLong(columnIndexOrThrow36), query2.getLong(columnIndexOrThrow37),
                query2.isNull(columnIndexOrThrow38) ? null
                    : Long.valueOf(query2.getLong(columnIndexOrThrow38)),
                query2.isNull(columnIndexOrThrow39) ? null
                    : Long.valueOf(query2.getLong(columnIndexOrThrow39)),
                query2.isNull(columnIndexOrThrow40) ? null
                    : query2.getString(columnIndexOrThrow40),
                query2.isNull(columnIndexOrThrow41) ? null
                    : query2.getString(columnIndexOrThrow41),
                query2.getLong(columnIndexOrThrow42), query2.getLong(columnIndexOrThrow43),
                query2.isNull(columnIndexOrThrow44) ? null
                    : query2.getString(columnIndexOrThrow44),
                query2.getString(columnIndexOrThrow45), query2.getLong(columnIndexOrThrow46)));
          }
          // Returns a list even for an empty result.
          return arrayList2;
        } finally {
          // As in type 0, only the cursor is closed and the statement is kept.
          query2.close();
        }
      // Type 2 reads all rows like types 0 and 1, but releases the statement in its finally block,
      // which makes it a one-shot list query.
      case 2:
        // Executes with no in-memory cursor copy and no cancellation signal.
        Cursor query3 = DBUtil.query(this.dao.__db, this.roomQuery, false, null);
        try {
          // A missing column throws here, and the finally block still closes the cursor and
          // releases the statement.
          int columnIndexOrThrow47 = CursorUtil.getColumnIndexOrThrow(query3, "id");
          int columnIndexOrThrow48 = CursorUtil.getColumnIndexOrThrow(query3, "profileId");
          int columnIndexOrThrow49 = CursorUtil.getColumnIndexOrThrow(query3, "kind");
          int columnIndexOrThrow50 = CursorUtil.getColumnIndexOrThrow(query3, "state");
          int columnIndexOrThrow51 = CursorUtil.getColumnIndexOrThrow(query3, "playlistId");
          int columnIndexOrThrow52 = CursorUtil.getColumnIndexOrThrow(query3, "channelId");
          int columnIndexOrThrow53 = CursorUtil.getColumnIndexOrThrow(query3, "channelName");
          int columnIndexOrThrow54 = CursorUtil.getColumnIndexOrThrow(query3, "logoUrl");
          int columnIndexOrThrow55 = CursorUtil.getColumnIndexOrThrow(query3, "title");
          int columnIndexOrThrow56 = CursorUtil.getColumnIndexOrThrow(query3, "subtitle");
          int columnIndexOrThrow57 = CursorUtil.getColumnIndexOrThrow(query3, "sourceUrl");
          int columnIndexOrThrow58 = CursorUtil.getColumnIndexOrThrow(query3, "headers");
          int columnIndexOrThrow59 = CursorUtil.getColumnIndexOrThrow(query3, "startAtMillis");
          int columnIndexOrThrow60 = CursorUtil.getColumnIndexOrThrow(query3, "endAtMillis");
          int columnIndexOrThrow61 = CursorUtil.getColumnIndexOrThrow(query3, "startedAtMillis");
          int columnIndexOrThrow62 = CursorUtil.getColumnIndexOrThrow(query3, "finishedAtMillis");
          int columnIndexOrThrow63 = CursorUtil.getColumnIndexOrThrow(query3, "fileUri");
          int columnIndexOrThrow64 = CursorUtil.getColumnIndexOrThrow(query3, "fileName");
          int columnIndexOrThrow65 = CursorUtil.getColumnIndexOrThrow(query3, "bytes");
          int columnIndexOrThrow66 = CursorUtil.getColumnIndexOrThrow(query3, "expectedBytes");
          int columnIndexOrThrow67 =
              CursorUtil.getColumnIndexOrThrow(query3, "error");
          int columnIndexOrThrow68 = CursorUtil.getColumnIndexOrThrow(query3, "repeatKind");
          int columnIndexOrThrow69 = CursorUtil.getColumnIndexOrThrow(query3, "createdAtMillis");
          // The list is presized to the row count.
          ArrayList arrayList3 = new ArrayList(query3.getCount());
          while (query3.moveToNext()) {
            // Arguments follow RecordingEntity's constructor order; the ten nullable columns are
            // checked with isNull, and the two nullable timestamps are boxed.
            arrayList3.add(new RecordingEntity(query3.getLong(columnIndexOrThrow47),
                query3.getLong(columnIndexOrThrow48), query3.getString(columnIndexOrThrow49),
                query3.getString(columnIndexOrThrow50), query3.getLong(columnIndexOrThrow51),
                query3.isNull(columnIndexOrThrow52) ? null
                    : query3.getString(columnIndexOrThrow52),
                query3.isNull(columnIndexOrThrow53) ? null
                    : query3.getString(columnIndexOrThrow53),
                query3.isNull(columnIndexOrThrow54) ? null
                    : query3.getString(columnIndexOrThrow54),
                query3.getString(columnIndexOrThrow55),
                query3.isNull(columnIndexOrThrow56) ? null
                    : query3.getString(columnIndexOrThrow56),
                query3.getString(columnIndexOrThrow57),
                query3.isNull(columnIndexOrThrow58) ? null
                    : query3.getString(columnIndexOrThrow58),
                query3.getLong(columnIndexOrThrow59), query3.getLong(columnIndexOrThrow60),
                query3.isNull(columnIndexOrThrow61) ? null
                    : Long.valueOf(query3.getLong(columnIndexOrThrow61)),
                query3.isNull(columnIndexOrThrow62) ? null
                    : Long.valueOf(query3.getLong(columnIndexOrThrow62)),
                query3.isNull(columnIndexOrThrow63) ? null
                    : query3.getString(columnIndexOrThrow63),
                query3.isNull(columnIndexOrThrow64) ? null
                    : query3.getString(columnIndexOrThrow64),
                query3.getLong(columnIndexOrThrow65), query3.getLong(columnIndexOrThrow66),
                query3.isNull(columnIndexOrThrow67) ? null
                    : query3.getString(columnIndexOrThrow67),
                query3.getString(columnIndexOrThrow68), query3.getLong(columnIndexOrThrow69)));
          }
          // Returns a non-null list in cursor order.
          return arrayList3;
        } finally {
          query3.close();
          // Release runs after close, and also when mapping throws; after that, this instance must
          // not be called again.
          this.roomQuery.release();
        }
      // Types 3 to 7 delegate to private readers that close the cursor and release the statement
      // themselves, so nothing is left to clean up here.
      case 3:
        return queryRecordings();
      // Type 4 returns a single entity or null, not a list.
      case 4:
        return queryFirstRecording();
      // Type 5 returns a list of all rows.
      case 5:
        return queryRecordingList();
      // Type 6 returns a list of all rows.
      case 6:
        return queryAllRecordings();
      // Type 7 returns a single entity or null.
      case 7:
        return queryFirstRecordingEntity();
      // Any type not listed above, such as 8 or -1, lands here: it reads the first row only,
      // returns null on an empty result, and releases the statement.
      default:
        // Executes with no in-memory cursor copy and no cancellation signal.
        Cursor query4 = DBUtil.query(this.dao.__db, this.roomQuery, false, null);
        try {
          // A missing column throws even when the result is empty, and the finally block still
          // cleans up.
          int columnIndexOrThrow70 = CursorUtil.getColumnIndexOrThrow(query4, "id");
          int columnIndexOrThrow71 = CursorUtil.getColumnIndexOrThrow(query4, "profileId");
          int columnIndexOrThrow72 = CursorUtil.getColumnIndexOrThrow(query4, "kind");
          int columnIndexOrThrow73 = CursorUtil.getColumnIndexOrThrow(query4, "state");
          int columnIndexOrThrow74 = CursorUtil.getColumnIndexOrThrow(query4, "playlistId");
          int columnIndexOrThrow75 = CursorUtil.getColumnIndexOrThrow(query4, "channelId");
          int columnIndexOrThrow76 = CursorUtil.getColumnIndexOrThrow(query4, "channelName");
          int columnIndexOrThrow77 = CursorUtil.getColumnIndexOrThrow(query4, "logoUrl");
          int columnIndexOrThrow78 = CursorUtil.getColumnIndexOrThrow(query4, "title");
          int columnIndexOrThrow79 = CursorUtil.getColumnIndexOrThrow(query4, "subtitle");
          int columnIndexOrThrow80 = CursorUtil.getColumnIndexOrThrow(query4, "sourceUrl");
          int columnIndexOrThrow81 = CursorUtil.getColumnIndexOrThrow(query4, "headers");
          int columnIndexOrThrow82 = CursorUtil.getColumnIndexOrThrow(query4, "startAtMillis");
          int columnIndexOrThrow83 = CursorUtil.getColumnIndexOrThrow(query4, "endAtMillis");
          int columnIndexOrThrow84 = CursorUtil.getColumnIndexOrThrow(query4, "startedAtMillis");
          int columnIndexOrThrow85 = CursorUtil.getColumnIndexOrThrow(query4, "finishedAtMillis");
          int columnIndexOrThrow86 = CursorUtil.getColumnIndexOrThrow(query4, "fileUri");
          int columnIndexOrThrow87 = CursorUtil.getColumnIndexOrThrow(query4, "fileName");
          int columnIndexOrThrow88 = CursorUtil.getColumnIndexOrThrow(query4, "bytes");
          int columnIndexOrThrow89 = CursorUtil.getColumnIndexOrThrow(query4, "expectedBytes");
          int columnIndexOrThrow90 =
              CursorUtil.getColumnIndexOrThrow(query4, "error");
          int columnIndexOrThrow91 = CursorUtil.getColumnIndexOrThrow(query4, "repeatKind");
          int columnIndexOrThrow92 = CursorUtil.getColumnIndexOrThrow(query4, "createdAtMillis");
          // Null is kept as the result when no row matches.
          RecordingEntity recordingEntity2 = null;
          // moveToFirst is false for zero rows. With several rows, only the first is mapped.
          if (query4.moveToFirst()) {
            // Uses the same positional mapping as the other readers, with isNull checks on the ten
            // nullable columns and boxed nullable timestamps.
            recordingEntity2 = new RecordingEntity(query4.getLong(columnIndexOrThrow70),
                query4.getLong(columnIndexOrThrow71), query4.getString(columnIndexOrThrow72),
                query4.getString(columnIndexOrThrow73), query4.getLong(columnIndexOrThrow74),
                query4.isNull(columnIndexOrThrow75) ? null
                    : query4.getString(columnIndexOrThrow75),
                query4.isNull(columnIndexOrThrow76) ? null
                    : query4.getString(columnIndexOrThrow76),
                query4.isNull(columnIndexOrThrow77) ? null
                    : query4.getString(columnIndexOrThrow77),
                query4.getString(columnIndexOrThrow78),
                query4.isNull(columnIndexOrThrow79) ? null
                    : query4.getString(columnIndexOrThrow79),
                query4.getString(columnIndexOrThrow80),
                query4.isNull(columnIndexOrThrow81) ? null
                    : query4.getString(columnIndexOrThrow81),
                query4.getLong(columnIndexOrThrow82), query4.getLong(columnIndexOrThrow83),
                query4.isNull(columnIndexOrThrow84) ? null
                    : Long.valueOf(query4.getLong(columnIndexOrThrow84)),
                query4.isNull(columnIndexOrThrow85) ? null
                    : Long.valueOf(query4.getLong(columnIndexOrThrow85)),
                query4.isNull(columnIndexOrThrow86) ? null
                    : query4.getString(columnIndexOrThrow86),
                query4.isNull(columnIndexOrThrow87) ? null
                    : query4.getString(columnIndexOrThrow87),
                query4.getLong(columnIndexOrThrow88), query4.getLong(columnIndexOrThrow89),
                query4.isNull(columnIndexOrThrow90) ? null
                    : query4.getString(columnIndexOrThrow90),
                query4.getString(columnIndexOrThrow91), query4.getLong(columnIndexOrThrow92));
          }
          // Returns either the entity or null, so callers of the default type must handle null.
          return recordingEntity2;
        } finally {
          query4.close();
          // Released after close, so the instance is spent once this branch has run.
          this.roomQuery.release();
        }
    }
  }

  /**
   * Releases the statement for types 0 and 1, the two types whose call() leaves it bound. This
   * only happens when the garbage collector finalizes the object, at an unspecified time, so the
   * statement is held until then. For the other types, call() does the release, and this method
   * just defers to Object's finalize.
   */
  @Override
  public void finalize() throws Throwable {
    // This switch must stay in step with call(): any type whose call() branch does not release the
    // statement needs a matching case here.
    switch (this.queryType) {
      // Type 0 never releases in call(), so this is the only place its statement is returned to
      // the pool.
      case 0:
        this.roomQuery.release();
        return;
      // Type 1 behaves like type 0: its statement is released only here.
      case 1:
        this.roomQuery.release();
        return;
      // Types 2 and above, and any unlisted value, already release in call(), so none of them
      // release again here.
      default:
        // Passes on to Object's finalize for the types that need no release.
        super.finalize();
        return;
    }
  }
}
