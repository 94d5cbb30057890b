/*
 * Runs one Room query on the dao's database and turns its rows into a list whose element type
 * depends on kind. Every branch follows the same steps: open a cursor with DBUtil.query, copy each
 * row into a new object, return the list, then close the cursor and release the query in a finally
 * block. The positional branches depend on the SELECT's column order, while the default branch
 * finds its four columns by name.
 */
package app.data.query;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.brivetor.app.data.local.entity.EpgChannelEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Implements the raw Callable type, so the compiler checks no result type and each caller must
 * cast the returned list for the kind it chose.
 */
public final class EpgChannelQueryCallable implements Callable {
  public final RoomSQLiteQuery query;

  // Selects how call() maps the rows of the query.
  public final int kind;

  /**
   * Only its __db field is read, as the database every branch queries.
   */
  public final EpgChannelDao_Impl dao;

  /**
   * call() binds nothing, so the query's arguments must be set before it is passed in.
   */
  public EpgChannelQueryCallable(EpgChannelDao_Impl dao, RoomSQLiteQuery query,
      int kind) {
    this.kind = kind;
    this.dao = dao;
    this.query = query;
  }

  /**
   * Every branch releases the query back to Room's pool, so a callable should run call() only
   * once. Every branch returns a list, which is empty rather than null when there are no rows.
   */
  @Override
  public final Object call() {
    // Kinds 0, 1, 3 and 4 map rows the same way into EpgChannelItem. Kind 2 yields a list of
    // strings, and any other value yields EpgChannelEntity rows.
    switch (kind) {
      case 0:
        {
          RoomDatabase roomDatabase = this.dao.__db;
          RoomSQLiteQuery roomSQLiteQuery = this.query;
          Cursor cursor =
              DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
          try {
            // Sized from getCount, so 0 rows give an empty list and 40 rows a list of capacity 40.
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
              // id and name are read without a null check, while iconUrl and source become null
              // for SQL NULL.
              String id = cursor.getString(0);
              String name = cursor.getString(1);
              String iconUrl = cursor.isNull(2) ? null
                  : cursor.getString(2);
              String source = cursor.isNull(3) ? null
                  : cursor.getString(3);
              // The fifth column is the hasListings flag, 0 or 1.
              result.add(new EpgChannelItem(id, name, iconUrl, source,
                  cursor.getInt(4)));
            }
            return result;
          } finally {
            // The cursor is closed before the query is released, both on return and when reading a
            // row throws.
            cursor.close();
            roomSQLiteQuery.release();
          }
        }
      case 1:
        {
          RoomDatabase roomDatabase = this.dao.__db;
          RoomSQLiteQuery roomSQLiteQuery = this.query;
          Cursor cursor =
              DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
          try {
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
              String id = cursor.getString(0);
              String name = cursor.getString(1);
              String iconUrl = cursor.isNull(2) ? null
                  : cursor.getString(2);
              String source = cursor.isNull(3) ? null
                  : cursor.getString(3);
              result.add(new EpgChannelItem(id, name, iconUrl,
                  source, cursor.getInt(4)));
            }
            return result;
          } finally {
            cursor.close();
            roomSQLiteQuery.release();
          }
        }
      // Column 0 of each row is the only value read, so any further selected columns are ignored.
      case 2:
        {
          RoomDatabase roomDatabase = this.dao.__db;
          RoomSQLiteQuery roomSQLiteQuery = this.query;
          Cursor cursor =
              DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
          try {
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
              result.add(cursor.getString(0));
            }
            return result;
          } finally {
            cursor.close();
            roomSQLiteQuery.release();
          }
        }
      case 3:
        {
          RoomDatabase roomDatabase = this.dao.__db;
          RoomSQLiteQuery roomSQLiteQuery = this.query;
          Cursor cursor =
              DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
          try {
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
              String id = cursor.getString(0);
              String name = cursor.getString(1);
              String iconUrl = cursor.isNull(2) ? null
                  : cursor.getString(2);
              String source = cursor.isNull(3) ? null
                  : cursor.getString(3);
              result.add(new EpgChannelItem(id, name, iconUrl,
                  source, cursor.getInt(4)));
            }
            return result;
          } finally {
            cursor.close();
            roomSQLiteQuery.release();
          }
        }
      case 4:
        {
          RoomDatabase roomDatabase = this.dao.__db;
          RoomSQLiteQuery roomSQLiteQuery = this.query;
          Cursor cursor =
              DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
          try {
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
              String id = cursor.getString(0);
              String name = cursor.getString(1);
              String iconUrl = cursor.isNull(2) ? null
                  : cursor.getString(2);
              String source = cursor.isNull(3) ? null
                  : cursor.getString(3);
              result.add(new EpgChannelItem(id, name, iconUrl,
                  source, cursor.getInt(4)));
            }
            return result;
          } finally {
            cursor.close();
            roomSQLiteQuery.release();
          }
        }
      // Any kind above 4 or below 0 reaches this branch and gets EpgChannelEntity rows.
      default:
        {
          RoomDatabase roomDatabase = this.dao.__db;
          RoomSQLiteQuery roomSQLiteQuery = this.query;
          Cursor cursor =
              DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
          try {
            // getColumnIndexOrThrow throws if any of the four names is missing, before any row is
            // read. The SELECT may list the columns in any order but must include all four.
            int idIndex =
                CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex =
                CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int iconUrlIndex =
                CursorUtil.getColumnIndexOrThrow(cursor, "iconUrl");
            int sourceIndex =
                CursorUtil.getColumnIndexOrThrow(cursor, "source");
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
              String id = cursor.getString(idIndex);
              // EpgChannelEntity takes id, name, iconUrl and source in that order. The last two
              // are null when the column holds SQL NULL.
              result.add(new EpgChannelEntity(id,
                  cursor.getString(nameIndex),
                  cursor.isNull(iconUrlIndex) ? null
                      : cursor.getString(iconUrlIndex),
                  cursor.isNull(sourceIndex) ? null
                      : cursor.getString(sourceIndex)));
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
