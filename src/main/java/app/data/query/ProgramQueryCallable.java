/*
 * Runs one Room query on the dao's database and shapes the result by kind. Kind 0 gives a Boolean
 * and kind 4 an Integer count. Kinds 7 and 8 give a single EpgProgramEntity or null. Kind 2 gives
 * a list of ChannelUpdate and kind 5 a list of String. Kinds 1, 3, 6 and 9 and any other value
 * give a list of EpgProgramEntity. Each branch opens a cursor with DBUtil.query, reads it, then
 * closes the cursor and releases the query in a finally block, so one callable runs its query
 * once. Program rows are found by column name, and the other shapes by position.
 */
package app.data.query;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.brivetor.app.data.local.IptvDatabase_Impl;
import com.brivetor.app.data.local.entity.EpgProgramEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * A raw Callable, so call() returns Object and each caller casts the result to the type its kind
 * produces.
 */
public final class ProgramQueryCallable implements Callable {
  /**
   * Must already carry its bound arguments. Every branch hands it back to Room's pool when it
   * finishes.
   */
  public final RoomSQLiteQuery query;

  // Selects how call() maps the rows of the query.
  public final int kind;

  /**
   * Only its __db field is read. Every branch casts it to IptvDatabase_Impl, so a database of any
   * other type throws ClassCastException before a cursor is opened.
   */
  public final EpgProgramDao dao;

  /**
   * Stores the arguments unchecked, and i becomes the kind that call() switches on.
   */
  public ProgramQueryCallable(EpgProgramDao epgProgramDao,
      RoomSQLiteQuery roomSQLiteQuery, int i) {
    this.kind = i;
    this.dao = epgProgramDao;
    this.query = roomSQLiteQuery;
  }

  /**
   * Return types differ by branch, so callers must cast by kind. Only kinds 7 and 8 can return
   * null. Every other branch returns a Boolean, an Integer or a list.
   */
  @Override
  public final Object call() {
    switch (kind) {
      case 0:
        {
          RoomDatabase roomDatabase = (IptvDatabase_Impl) this.dao.__db;
          RoomSQLiteQuery roomSQLiteQuery = this.query;
          Cursor cursor = DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
          try {
            // The first column of the first row decides the result: any nonzero value such as 1
            // gives TRUE, and 0 gives FALSE. No rows also gives FALSE, so the caller cannot tell
            // an empty result from a zero.
            return cursor.moveToFirst() ? Boolean.valueOf(cursor.getInt(0) != 0) : Boolean.FALSE;
          } finally {
            cursor.close();
            roomSQLiteQuery.release();
          }
        }
      case 1:
        {
          RoomDatabase roomDatabase = (IptvDatabase_Impl) this.dao.__db;
          RoomSQLiteQuery roomSQLiteQuery = this.query;
          Cursor cursor = DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
          try {
            // All seven indexes are resolved before the first row is read, so a missing column
            // throws right away, even on an empty result.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int channelIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channelId");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int startIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startTimeMillis");
            int endIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endTimeMillis");
            int sourceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourceId");
            // Capacity comes from getCount, so 0 rows give an empty, non-null list.
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
              String id = cursor.getString(idIndex);
              String channelId = cursor.getString(channelIdIndex);
              String title = cursor.getString(titleIndex);
              // description is the only column checked for SQL NULL here. id, channelId and title
              // are read directly.
              String description = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
              // startTimeMillis and endTimeMillis are read as long and sourceId as int, and they
              // are passed after description in the constructor's order.
              result.add(new EpgProgramEntity(id, channelId, title, description,
                  cursor.getLong(startIndex),
                  cursor.getLong(endIndex),
                  cursor.getInt(sourceIdIndex)));
            }
            return result;
          } finally {
            // Closing and then releasing runs whether mapping returned or threw.
            cursor.close();
            roomSQLiteQuery.release();
          }
        }
      case 2:
        {
          RoomDatabase roomDatabase = (IptvDatabase_Impl) this.dao.__db;
          RoomSQLiteQuery roomSQLiteQuery = this.query;
          Cursor cursor = DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
          try {
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
              // ChannelUpdate gets Strings from columns 0 and 1 and a long from column 2, so the
              // SELECT must keep that order. Names are never checked.
              result.add(new ChannelUpdate(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
            return result;
          } finally {
            cursor.close();
            roomSQLiteQuery.release();
          }
        }
      case 3:
        {
          RoomDatabase roomDatabase = (IptvDatabase_Impl) this.dao.__db;
          RoomSQLiteQuery roomSQLiteQuery = this.query;
          Cursor cursor = DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
          try {
            // Kind 3 uses the same by-name program mapping as kind 1, so the two kinds differ only
            // in the query they are given.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int channelIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channelId");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int startIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startTimeMillis");
            int endIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endTimeMillis");
            int sourceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourceId");
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
              String id = cursor.getString(idIndex);
              String channelId = cursor.getString(channelIdIndex);
              String title = cursor.getString(titleIndex);
              String description = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
              result.add(new EpgProgramEntity(id, channelId, title, description, cursor.getLong(startIndex), cursor.getLong(endIndex), cursor.getInt(sourceIdIndex)));
            }
            return result;
          } finally {
            cursor.close();
            roomSQLiteQuery.release();
          }
        }
      case 4:
        {
          RoomDatabase roomDatabase = (IptvDatabase_Impl) this.dao.__db;
          RoomSQLiteQuery roomSQLiteQuery = this.query;
          Cursor cursor = DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
          try {
            // A count of 15 returns Integer 15, and an empty result returns 0, so no rows and a
            // zero count look the same.
            return cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : Integer.valueOf(0);
          } finally {
            cursor.close();
            roomSQLiteQuery.release();
          }
        }
      case 5:
        {
          RoomDatabase roomDatabase = (IptvDatabase_Impl) this.dao.__db;
          RoomSQLiteQuery roomSQLiteQuery = this.query;
          Cursor cursor = DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
          try {
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
              // Column 0 of each row becomes one String, and rows keep the cursor's order.
              result.add(cursor.getString(0));
            }
            return result;
          } finally {
            cursor.close();
            roomSQLiteQuery.release();
          }
        }
      case 6:
        {
          RoomDatabase roomDatabase = (IptvDatabase_Impl) this.dao.__db;
          RoomSQLiteQuery roomSQLiteQuery = this.query;
          Cursor cursor = DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
          try {
            // Kind 6 is another copy of the full program-list mapping, so its result depends only
            // on its query.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int channelIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channelId");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int startIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startTimeMillis");
            int endIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endTimeMillis");
            int sourceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourceId");
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
              String id = cursor.getString(idIndex);
              String channelId = cursor.getString(channelIdIndex);
              String title = cursor.getString(titleIndex);
              String description = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
              result.add(new EpgProgramEntity(id, channelId, title, description, cursor.getLong(startIndex), cursor.getLong(endIndex), cursor.getInt(sourceIdIndex)));
            }
            return result;
          } finally {
            cursor.close();
            roomSQLiteQuery.release();
          }
        }
      case 7:
        {
          RoomDatabase roomDatabase = (IptvDatabase_Impl) this.dao.__db;
          RoomSQLiteQuery roomSQLiteQuery = this.query;
          Cursor cursor = DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
          try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int channelIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channelId");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int startIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startTimeMillis");
            int endIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endTimeMillis");
            int sourceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourceId");
            EpgProgramEntity epgProgramEntity = null;
            // Only the first row is mapped. With no rows the entity stays null and null is
            // returned, so callers must check before use.
            if (cursor.moveToFirst()) {
              String id = cursor.getString(idIndex);
              String channelId = cursor.getString(channelIdIndex);
              String title = cursor.getString(titleIndex);
              String description = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
              epgProgramEntity = new EpgProgramEntity(id, channelId, title, description, cursor.getLong(startIndex), cursor.getLong(endIndex), cursor.getInt(sourceIdIndex));
            }
            return epgProgramEntity;
          } finally {
            cursor.close();
            roomSQLiteQuery.release();
          }
        }
      // Kind 8 repeats kind 7's first-row-or-null mapping. Which row counts as first depends on
      // the query's ordering.
      case 8:
        {
          RoomDatabase roomDatabase = (IptvDatabase_Impl) this.dao.__db;
          RoomSQLiteQuery roomSQLiteQuery = this.query;
          Cursor cursor = DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
          try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int channelIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channelId");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int startIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startTimeMillis");
            int endIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endTimeMillis");
            int sourceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourceId");
            EpgProgramEntity epgProgramEntity = null;
            if (cursor.moveToFirst()) {
              String id = cursor.getString(idIndex);
              String channelId = cursor.getString(channelIdIndex);
              String title = cursor.getString(titleIndex);
              String description = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
              epgProgramEntity = new EpgProgramEntity(id, channelId, title, description, cursor.getLong(startIndex), cursor.getLong(endIndex), cursor.getInt(sourceIdIndex));
            }
            return epgProgramEntity;
          } finally {
            cursor.close();
            roomSQLiteQuery.release();
          }
        }
      // Kind 9, like kinds 1, 3 and 6, maps every row into EpgProgramEntity with the same code, so
      // its results differ only by query.
      case 9:
        {
          RoomDatabase roomDatabase = (IptvDatabase_Impl) this.dao.__db;
          RoomSQLiteQuery roomSQLiteQuery = this.query;
          Cursor cursor = DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
          try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int channelIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channelId");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int startIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startTimeMillis");
            int endIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endTimeMillis");
            int sourceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourceId");
            // With 3 matching rows this list gets capacity 3 and holds three new entities in
            // cursor order.
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
              String id = cursor.getString(idIndex);
              String channelId = cursor.getString(channelIdIndex);
              String title = cursor.getString(titleIndex);
              String description = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
              result.add(new EpgProgramEntity(id, channelId, title, description, cursor.getLong(startIndex), cursor.getLong(endIndex), cursor.getInt(sourceIdIndex)));
            }
            return result;
          } finally {
            cursor.close();
            roomSQLiteQuery.release();
          }
        }
      // Any kind not listed, such as 10 or -1, gets the full EpgProgramEntity list with the query
      // released.
      default:
        {
          RoomDatabase roomDatabase = (IptvDatabase_Impl) this.dao.__db;
          RoomSQLiteQuery roomSQLiteQuery = this.query;
          Cursor cursor = DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
          try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int channelIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channelId");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int startIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startTimeMillis");
            int endIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endTimeMillis");
            int sourceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourceId");
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
              String id = cursor.getString(idIndex);
              String channelId = cursor.getString(channelIdIndex);
              String title = cursor.getString(titleIndex);
              String description = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
              result.add(new EpgProgramEntity(id, channelId, title, description, cursor.getLong(startIndex), cursor.getLong(endIndex), cursor.getInt(sourceIdIndex)));
            }
            return result;
          } finally {
            cursor.close();
            roomSQLiteQuery.release();
          }
        }
    }
  }
}
