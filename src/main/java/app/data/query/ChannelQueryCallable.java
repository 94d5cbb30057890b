/*
 * Turns one prepared Room query into Java objects. call() switches on queryKind, runs the query on
 * the dao's database through DBUtil.query, walks the cursor and builds that kind's result, either
 * inline in a case or in one of the private map methods. Every path closes its cursor in a finally
 * block, and most paths also release the query back to Room's pool there. Kinds 1, 2, 23 and 25
 * keep the query instead, and finalize() releases it for exactly those kinds. The three fields are
 * set in the constructor and shared by call() and finalize(), so one callable serves one query and
 * one kind.
 */
package app.data.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.brivetor.app.data.local.entity.ChannelEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs one Room query and maps its cursor. queryKind picks both the row mapping and the result
 * type, so a caller must cast the returned Object to the type for its kind. Kind 0 gives a List of
 * CategorySelectionRow. Kinds 1, 2, 4, 5, 6, 8, 22 to 28 and any unlisted value give a List of
 * ChannelEntity. Kinds 3, 14 and 15 give a ChannelEntity or null. Kind 7 gives a Boolean. Kinds 9,
 * 10, 12 and 13 give an Integer. Kinds 11, 16, 17 and 20 give a List of String. Kinds 18, 19 and
 * 21 give a List of ChannelCategoryRow.
 */
public final class ChannelQueryCallable implements Callable<Object> {
  /**
   * Holds the prepared statement and its bound arguments, and every branch of call() runs it. Most
   * kinds hand it back to Room's shared query pool in a finally block, so after such a call this
   * callable must not run it again. Kinds 1, 2, 23 and 25 keep it held until finalize() releases
   * it.
   */
  public final RoomSQLiteQuery query;

  /**
   * Set once in the constructor and never changed. finalize() reads it again to decide whether to
   * release the query. When a case is added or changed, the kinds that skip release in call() and
   * the kinds handled in finalize() must stay the same set, or a query is either never released or
   * released twice.
   */
  public final int queryKind;

  /**
   * Only its database is used.
   */
  public final ChannelDao dao;

  /**
   * Stores the arguments as given and checks none of them, so a null dao or query only fails when
   * call() dereferences it. Nothing in this class binds arguments, so the query must be fully
   * bound before it is passed in.
   */
  public ChannelQueryCallable(ChannelDao dao, RoomSQLiteQuery query, int queryKind) {
    this.queryKind = queryKind;
    this.dao = dao;
    this.query = query;
  }

  /**
   * Opens a new cursor on every run through DBUtil.query. It passes false so Room does not first
   * copy the cursor into memory, and null for no cancellation signal. The declared type is Object
   * because branches return a list, a single entity, null, a Boolean or an Integer. A query error,
   * or a column missing from the result, propagates to the caller after the finally block has
   * closed the cursor.
   */
  @Override
  public final Object call() {
    // Cases 0 to 7, 9, 10 and 12 and the default map rows inline. The remaining listed cases
    // delegate to private methods, and each of those opens and closes its own cursor on the same
    // query.
    switch (queryKind) {
      // Kind 0 maps by column position alone. The SELECT must yield four columns in the order
      // CategorySelectionRow's constructor takes them, and nothing here checks their names, so a
      // renamed column still maps while a reordered one shifts values into the wrong fields.
      case 0: {
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
          // Capacity comes from the row count, so 12 rows give an ArrayList of capacity 12 that
          // never has to grow while it is filled. Zero rows give an empty list, never null.
          final List<CategorySelectionRow> _result = new ArrayList<CategorySelectionRow>(_cursor.getCount());
          // A fresh cursor sits before its first row, so moveToNext visits each row exactly once
          // and returns false after the last one, which ends the loop.
          while (_cursor.moveToNext()) {
            final CategorySelectionRow _item;
            final String _tmpCategoryId;
            // Indexes 0 to 3 are fixed constants rather than looked up, so this mapping depends on
            // the query's column order and not on its column names.
            _tmpCategoryId = _cursor.getString(0);
            final String _tmpName;
            _tmpName = _cursor.getString(1);
            final boolean _tmpSelected;
            final int _tmp;
            // The flag arrives as an integer and only 0 means unselected. A stored 1 gives true,
            // and so would 2 or -1.
            _tmp = _cursor.getInt(2);
            _tmpSelected = _tmp != 0;
            final String _tmpCount;
            // Only column 3 is checked for SQL NULL, in which case it passes null to
            // CategorySelectionRow. Columns 0 and 1 are read without a check.
            if (_cursor.isNull(3)) {
              _tmpCount = null;
            } else {
              _tmpCount = _cursor.getString(3);
            }
            // Arguments are positional and must match CategorySelectionRow's constructor order.
            _item = new CategorySelectionRow(_tmpCategoryId,_tmpName,_tmpSelected,_tmpCount);
            _result.add(_item);
          }
          // Each row's values were copied into new objects, so the returned list stays usable
          // after the finally block closes the cursor.
          return _result;
        } finally {
          // Runs on normal return and when mapping throws. The cursor is closed first, and the
          // query goes back to Room's pool after that.
          _cursor.close();
          query.release();
        }
      }
      // Kind 1 maps every row into ChannelEntity. Unlike most list kinds, its finally block only
      // closes the cursor. The query stays held by this callable, so call() can run it again with
      // the same bound arguments for as long as the object lives, until finalize() releases it.
      case 1: {
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
          // The 13 columns are resolved by name once, before the loop, and every row then reuses
          // these indexes. The SELECT may order them freely but must contain every name, because a
          // missing one makes getColumnIndexOrThrow throw before any row is read.
          // _cursorIndexOfCategoryId holds the index of the "id" column, and that value becomes
          // the entity's id.
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
          // _cursorIndexOfCategoryName holds the index of the "categoryId" column. Its value,
          // which may be null, becomes the entity's fifth constructor argument.
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamUrl");
          final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgChannelId");
          final int _cursorIndexOfEpgManual = CursorUtil.getColumnIndexOrThrow(_cursor, "epgManual");
          final int _cursorIndexOfProviderLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "providerLogoUrl");
          final int _cursorIndexOfLogoManual = CursorUtil.getColumnIndexOrThrow(_cursor, "logoManual");
          final int _cursorIndexOfHasArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "hasArchive");
          final int _cursorIndexOfArchiveDurationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveDurationDays");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          // Produces one ChannelEntity per row, in the order the cursor returns them. Nothing here
          // sorts or deduplicates, so duplicate rows from the query stay duplicated in the list.
          final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChannelEntity _item;
            final String _tmpId;
            // id, name and streamUrl are read without a null check. logoUrl, categoryId,
            // epgChannelId and providerLogoUrl each go through isNull first and become Java null
            // for SQL NULL.
            _tmpId = _cursor.getString(_cursorIndexOfCategoryId);
            final long _tmpPlaylistId;
            // playlistId is the only column read as a 64-bit long. archiveDurationDays and number
            // are read as int.
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpLogoUrl;
            // The isNull check makes SQL NULL map to Java null explicitly, instead of depending on
            // what getString returns for a NULL column.
            if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
              _tmpLogoUrl = null;
            } else {
              _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
            }
            final String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryName);
            }
            final String _tmpStreamUrl;
            // streamUrl has no isNull branch, unlike the logo and EPG columns around it, so its
            // value goes to the entity exactly as getString returns it.
            _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
            final String _tmpEpgChannelId;
            if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
              _tmpEpgChannelId = null;
            } else {
              _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
            }
            final boolean _tmpEpgManual;
            final int _tmp;
            // epgManual, logoManual and hasArchive are stored as integers and converted with != 0.
            // A stored 1 becomes true, 0 becomes false, and any other nonzero value also becomes
            // true.
            _tmp = _cursor.getInt(_cursorIndexOfEpgManual);
            _tmpEpgManual = _tmp != 0;
            final String _tmpProviderLogoUrl;
            if (_cursor.isNull(_cursorIndexOfProviderLogoUrl)) {
              _tmpProviderLogoUrl = null;
            } else {
              _tmpProviderLogoUrl = _cursor.getString(_cursorIndexOfProviderLogoUrl);
            }
            final boolean _tmpLogoManual;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLogoManual);
            _tmpLogoManual = _tmp_1 != 0;
            final boolean _tmpHasArchive;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasArchive);
            _tmpHasArchive = _tmp_2 != 0;
            final int _tmpArchiveDurationDays;
            // archiveDurationDays and number go straight into int with no range check or null
            // handling. A stored 7 stays 7.
            _tmpArchiveDurationDays = _cursor.getInt(_cursorIndexOfArchiveDurationDays);
            final int _tmpNumber;
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            // The 13 constructor arguments are positional. Exchanging two String arguments, such
            // as logoUrl and providerLogoUrl, would still compile but store each value in the
            // other's property. Any change to ChannelEntity's constructor order has to be mirrored
            // in every branch and helper that builds one.
            _item = new ChannelEntity(_tmpId,_tmpPlaylistId,_tmpName,_tmpLogoUrl,_tmpCategoryId,_tmpStreamUrl,_tmpEpgChannelId,_tmpEpgManual,_tmpProviderLogoUrl,_tmpLogoManual,_tmpHasArchive,_tmpArchiveDurationDays,_tmpNumber);
            _result.add(_item);
          }
          // Returning from inside try still runs the finally block before the caller receives the
          // list.
          return _result;
        } finally {
          // Only the cursor is closed here. The query is left for finalize(), whose case 1
          // releases it.
          _cursor.close();
        }
      }
      // Kind 2 has the same code as kind 1, including leaving the query held for finalize(). Any
      // difference between their results therefore comes only from the query the caller supplies.
      case 2: {
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
          // Column lookup by name happens once per run, so a changed column name in the query
          // surfaces here as an exception before the list is built.
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamUrl");
          final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgChannelId");
          final int _cursorIndexOfEpgManual = CursorUtil.getColumnIndexOrThrow(_cursor, "epgManual");
          final int _cursorIndexOfProviderLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "providerLogoUrl");
          final int _cursorIndexOfLogoManual = CursorUtil.getColumnIndexOrThrow(_cursor, "logoManual");
          final int _cursorIndexOfHasArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "hasArchive");
          final int _cursorIndexOfArchiveDurationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveDurationDays");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          // Zero matching rows return an empty list rather than null, so callers can iterate the
          // result without a null check.
          final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChannelEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfCategoryId);
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpLogoUrl;
            if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
              _tmpLogoUrl = null;
            } else {
              _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
            }
            final String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryName);
            }
            final String _tmpStreamUrl;
            _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
            final String _tmpEpgChannelId;
            if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
              _tmpEpgChannelId = null;
            } else {
              _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
            }
            final boolean _tmpEpgManual;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEpgManual);
            _tmpEpgManual = _tmp != 0;
            final String _tmpProviderLogoUrl;
            if (_cursor.isNull(_cursorIndexOfProviderLogoUrl)) {
              _tmpProviderLogoUrl = null;
            } else {
              _tmpProviderLogoUrl = _cursor.getString(_cursorIndexOfProviderLogoUrl);
            }
            final boolean _tmpLogoManual;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLogoManual);
            _tmpLogoManual = _tmp_1 != 0;
            final boolean _tmpHasArchive;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasArchive);
            _tmpHasArchive = _tmp_2 != 0;
            final int _tmpArchiveDurationDays;
            _tmpArchiveDurationDays = _cursor.getInt(_cursorIndexOfArchiveDurationDays);
            final int _tmpNumber;
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            _item = new ChannelEntity(_tmpId,_tmpPlaylistId,_tmpName,_tmpLogoUrl,_tmpCategoryId,_tmpStreamUrl,_tmpEpgChannelId,_tmpEpgManual,_tmpProviderLogoUrl,_tmpLogoManual,_tmpHasArchive,_tmpArchiveDurationDays,_tmpNumber);
            _result.add(_item);
          }
          return _result;
        } finally {
          // As with kind 1, the query is not released here, and finalize() releases it for kind 2.
          _cursor.close();
        }
      }
      // Kind 3 reads at most one row. moveToFirst jumps to the first row, any further rows are
      // ignored, and an empty result returns null instead of throwing.
      case 3: {
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
          // Columns are resolved before the cursor is positioned, so a missing column throws even
          // when the result has no rows at all.
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamUrl");
          final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgChannelId");
          final int _cursorIndexOfEpgManual = CursorUtil.getColumnIndexOrThrow(_cursor, "epgManual");
          final int _cursorIndexOfProviderLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "providerLogoUrl");
          final int _cursorIndexOfLogoManual = CursorUtil.getColumnIndexOrThrow(_cursor, "logoManual");
          final int _cursorIndexOfHasArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "hasArchive");
          final int _cursorIndexOfArchiveDurationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveDurationDays");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final ChannelEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfCategoryId);
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpLogoUrl;
            if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
              _tmpLogoUrl = null;
            } else {
              _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
            }
            final String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryName);
            }
            final String _tmpStreamUrl;
            _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
            final String _tmpEpgChannelId;
            if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
              _tmpEpgChannelId = null;
            } else {
              _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
            }
            final boolean _tmpEpgManual;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEpgManual);
            _tmpEpgManual = _tmp != 0;
            final String _tmpProviderLogoUrl;
            if (_cursor.isNull(_cursorIndexOfProviderLogoUrl)) {
              _tmpProviderLogoUrl = null;
            } else {
              _tmpProviderLogoUrl = _cursor.getString(_cursorIndexOfProviderLogoUrl);
            }
            final boolean _tmpLogoManual;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLogoManual);
            _tmpLogoManual = _tmp_1 != 0;
            final boolean _tmpHasArchive;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasArchive);
            _tmpHasArchive = _tmp_2 != 0;
            final int _tmpArchiveDurationDays;
            _tmpArchiveDurationDays = _cursor.getInt(_cursorIndexOfArchiveDurationDays);
            final int _tmpNumber;
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            // With three matching rows, only the first becomes the result. Which row comes first
            // depends on the ordering in the query, not on anything here.
            _result = new ChannelEntity(_tmpId,_tmpPlaylistId,_tmpName,_tmpLogoUrl,_tmpCategoryId,_tmpStreamUrl,_tmpEpgChannelId,_tmpEpgManual,_tmpProviderLogoUrl,_tmpLogoManual,_tmpHasArchive,_tmpArchiveDurationDays,_tmpNumber);
          } else {
            // No rows yields null rather than an exception, so callers must null-check the result
            // after casting it to ChannelEntity.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Kind 3 releases the query here, so finalize() leaves it to its default branch.
          query.release();
        }
      }
      // Kind 4 maps the whole result the way kind 1 does, but its finally block also releases the
      // query. A callable of kind 4 therefore runs its query once.
      case 4: {
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamUrl");
          final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgChannelId");
          final int _cursorIndexOfEpgManual = CursorUtil.getColumnIndexOrThrow(_cursor, "epgManual");
          final int _cursorIndexOfProviderLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "providerLogoUrl");
          final int _cursorIndexOfLogoManual = CursorUtil.getColumnIndexOrThrow(_cursor, "logoManual");
          final int _cursorIndexOfHasArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "hasArchive");
          final int _cursorIndexOfArchiveDurationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveDurationDays");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          // The list is created after every column lookup has succeeded, so a missing column
          // throws before any storage sized to the result is allocated.
          final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChannelEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfCategoryId);
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpLogoUrl;
            if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
              _tmpLogoUrl = null;
            } else {
              _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
            }
            final String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryName);
            }
            final String _tmpStreamUrl;
            _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
            final String _tmpEpgChannelId;
            if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
              _tmpEpgChannelId = null;
            } else {
              _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
            }
            final boolean _tmpEpgManual;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEpgManual);
            _tmpEpgManual = _tmp != 0;
            final String _tmpProviderLogoUrl;
            if (_cursor.isNull(_cursorIndexOfProviderLogoUrl)) {
              _tmpProviderLogoUrl = null;
            } else {
              _tmpProviderLogoUrl = _cursor.getString(_cursorIndexOfProviderLogoUrl);
            }
            final boolean _tmpLogoManual;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLogoManual);
            _tmpLogoManual = _tmp_1 != 0;
            final boolean _tmpHasArchive;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasArchive);
            _tmpHasArchive = _tmp_2 != 0;
            final int _tmpArchiveDurationDays;
            _tmpArchiveDurationDays = _cursor.getInt(_cursorIndexOfArchiveDurationDays);
            final int _tmpNumber;
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            _item = new ChannelEntity(_tmpId,_tmpPlaylistId,_tmpName,_tmpLogoUrl,_tmpCategoryId,_tmpStreamUrl,_tmpEpgChannelId,_tmpEpgManual,_tmpProviderLogoUrl,_tmpLogoManual,_tmpHasArchive,_tmpArchiveDurationDays,_tmpNumber);
            _result.add(_item);
          }
          // The finally block below returns the query to Room's pool only after this list has been
          // fully built.
          return _result;
        } finally {
          _cursor.close();
          // Release comes after close, so the statement is not handed back while the cursor still
          // reads from it.
          query.release();
        }
      }
      // Kind 5 repeats kind 4's mapping and also releases the query. The two kinds differ only in
      // the query the caller supplies with them.
      case 5: {
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamUrl");
          final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgChannelId");
          final int _cursorIndexOfEpgManual = CursorUtil.getColumnIndexOrThrow(_cursor, "epgManual");
          final int _cursorIndexOfProviderLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "providerLogoUrl");
          final int _cursorIndexOfLogoManual = CursorUtil.getColumnIndexOrThrow(_cursor, "logoManual");
          final int _cursorIndexOfHasArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "hasArchive");
          final int _cursorIndexOfArchiveDurationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveDurationDays");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          // Nullable String columns stay null in each entity, so code reading logoUrl, categoryId,
          // epgChannelId or providerLogoUrl from these results must handle null.
          final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChannelEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfCategoryId);
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpLogoUrl;
            if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
              _tmpLogoUrl = null;
            } else {
              _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
            }
            final String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryName);
            }
            final String _tmpStreamUrl;
            _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
            final String _tmpEpgChannelId;
            if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
              _tmpEpgChannelId = null;
            } else {
              _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
            }
            final boolean _tmpEpgManual;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEpgManual);
            _tmpEpgManual = _tmp != 0;
            final String _tmpProviderLogoUrl;
            if (_cursor.isNull(_cursorIndexOfProviderLogoUrl)) {
              _tmpProviderLogoUrl = null;
            } else {
              _tmpProviderLogoUrl = _cursor.getString(_cursorIndexOfProviderLogoUrl);
            }
            final boolean _tmpLogoManual;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLogoManual);
            _tmpLogoManual = _tmp_1 != 0;
            final boolean _tmpHasArchive;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasArchive);
            _tmpHasArchive = _tmp_2 != 0;
            final int _tmpArchiveDurationDays;
            _tmpArchiveDurationDays = _cursor.getInt(_cursorIndexOfArchiveDurationDays);
            final int _tmpNumber;
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            _item = new ChannelEntity(_tmpId,_tmpPlaylistId,_tmpName,_tmpLogoUrl,_tmpCategoryId,_tmpStreamUrl,_tmpEpgChannelId,_tmpEpgManual,_tmpProviderLogoUrl,_tmpLogoManual,_tmpHasArchive,_tmpArchiveDurationDays,_tmpNumber);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // After this release, Room may hand the same query object to another caller, so this
          // callable should not call() it a second time.
          query.release();
        }
      }
      // Kind 6 is a third copy of the released full-list mapping used by kinds 4 and 5, and it
      // returns the rows in cursor order.
      case 6: {
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamUrl");
          final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgChannelId");
          final int _cursorIndexOfEpgManual = CursorUtil.getColumnIndexOrThrow(_cursor, "epgManual");
          final int _cursorIndexOfProviderLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "providerLogoUrl");
          final int _cursorIndexOfLogoManual = CursorUtil.getColumnIndexOrThrow(_cursor, "logoManual");
          final int _cursorIndexOfHasArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "hasArchive");
          final int _cursorIndexOfArchiveDurationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveDurationDays");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          // A result of 250 rows gives an ArrayList with capacity 250, filled in a single pass
          // over the cursor.
          final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChannelEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfCategoryId);
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpLogoUrl;
            if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
              _tmpLogoUrl = null;
            } else {
              _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
            }
            final String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryName);
            }
            final String _tmpStreamUrl;
            _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
            final String _tmpEpgChannelId;
            if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
              _tmpEpgChannelId = null;
            } else {
              _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
            }
            final boolean _tmpEpgManual;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEpgManual);
            _tmpEpgManual = _tmp != 0;
            final String _tmpProviderLogoUrl;
            if (_cursor.isNull(_cursorIndexOfProviderLogoUrl)) {
              _tmpProviderLogoUrl = null;
            } else {
              _tmpProviderLogoUrl = _cursor.getString(_cursorIndexOfProviderLogoUrl);
            }
            final boolean _tmpLogoManual;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLogoManual);
            _tmpLogoManual = _tmp_1 != 0;
            final boolean _tmpHasArchive;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasArchive);
            _tmpHasArchive = _tmp_2 != 0;
            final int _tmpArchiveDurationDays;
            _tmpArchiveDurationDays = _cursor.getInt(_cursorIndexOfArchiveDurationDays);
            final int _tmpNumber;
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            _item = new ChannelEntity(_tmpId,_tmpPlaylistId,_tmpName,_tmpLogoUrl,_tmpCategoryId,_tmpStreamUrl,_tmpEpgChannelId,_tmpEpgManual,_tmpProviderLogoUrl,_tmpLogoManual,_tmpHasArchive,_tmpArchiveDurationDays,_tmpNumber);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released here, so kind 6 takes finalize()'s default branch.
          query.release();
        }
      }
      // Kind 7 answers a yes-or-no query from column 0 of the first row. A stored 3 gives true and
      // 0 gives false. An empty result also gives false, so the caller cannot tell no row apart
      // from a zero.
      case 7: {
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
          final Boolean _result;
          // Only the first row is read, and any additional rows the query returns are ignored.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp != 0;
          } else {
            // Falls back to false rather than null, so this kind never returns null and its cast
            // result can be unboxed directly.
            _result = false;
          }
          return _result;
        } finally {
          _cursor.close();
          query.release();
        }
      }
      // Kind 8 delegates to mapChannelList, which maps every row into ChannelEntity and releases
      // the query before returning.
      case 8: {
        return mapChannelList();
      }
      // Kind 9 returns column 0 of the first row as an Integer. A query yielding 42 returns 42,
      // and no rows returns 0, which looks the same as a real zero.
      case 9: {
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            // The fallback keeps the result non-null, so callers can unbox it without a null
            // check.
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          query.release();
        }
      }
      // Kind 10 performs the same first-row integer read as kind 9 and releases the query. The
      // number must be the first selected column, since position 0 is read whatever its name.
      case 10: {
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          // Both branches assign an int that is boxed on assignment, so for this kind the Object
          // returned is always an Integer.
          return _result;
        } finally {
          _cursor.close();
          query.release();
        }
      }
      // Kind 11 goes through mapStringList, which returns one String per row from column 0.
      case 11: {
        return mapStringList();
      }
      // Kind 12 is the third inline copy of the first-row integer read. It returns 0 for an empty
      // result and releases the query afterwards.
      case 12: {
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          query.release();
        }
      }
      // mapCount gives kind 13 the same first-row Integer with a 0 fallback, so kinds 9, 10, 12
      // and 13 all behave alike for the same query.
      case 13: {
        return mapCount();
      }
      // Kinds 14 and 15 call two helpers with identical bodies. Both return the first row as a
      // ChannelEntity, or null when no row matches.
      case 14: {
        return mapFirstChannel();
      }
      case 15: {
        return mapFirstChannelOrNull();
      }
      // Kinds 16, 17 and 20 each turn column 0 of every row into a List of String, through helpers
      // with the same body.
      case 16: {
        return mapIdList();
      }
      case 17: {
        return mapNameList();
      }
      // Kinds 18 and 19 build ChannelCategoryRow lists from three positional columns, through
      // helpers with the same body. Kind 21 uses a third copy.
      case 18: {
        return mapCategoryList();
      }
      case 19: {
        return mapCategoryListAlt();
      }
      // mapUrlList, like the other String-list helpers, releases the query when it finishes, so
      // kind 20 is not handled in finalize().
      case 20: {
        return mapUrlList();
      }
      // mapPlaylistList fills ChannelCategoryRow from columns 0 to 2, exactly as the helpers for
      // kinds 18 and 19 do.
      case 21: {
        return mapPlaylistList();
      }
      // Kinds 22 to 28 all map every row into ChannelEntity. They differ only in release: 23 and
      // 25 keep the query for finalize(), and the others release it before returning.
      case 22: {
        return mapChannelListAndRelease();
      }
      // mapChannelListNoCloseRelease closes its cursor but leaves the query held, which matches
      // finalize()'s case 23.
      case 23: {
        return mapChannelListNoCloseRelease();
      }
      // mapChannelListOrdered keeps rows in cursor order and releases the query.
      case 24: {
        return mapChannelListOrdered();
      }
      // mapChannelListUnreleased leaves the query held, and finalize()'s case 25 releases it.
      case 25: {
        return mapChannelListUnreleased();
      }
      // The helpers for 26, 27 and 28 share the released full-list mapping. Any filtering or
      // ordering of channels comes from the query itself, not from these methods.
      case 26: {
        return mapChannelListByCategory();
      }
      case 27: {
        return mapChannelListByPlaylist();
      }
      case 28: {
        return mapChannelListByName();
      }
      // Any queryKind without its own case, such as 29 or -1, gets the full ChannelEntity list
      // with the query released. For such a kind, finalize() then takes its default branch too.
      default: {
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
          // The default branch resolves the same 13 column names as the other ChannelEntity
          // branches, so any query sent through it must select all of them.
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamUrl");
          final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgChannelId");
          final int _cursorIndexOfEpgManual = CursorUtil.getColumnIndexOrThrow(_cursor, "epgManual");
          final int _cursorIndexOfProviderLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "providerLogoUrl");
          final int _cursorIndexOfLogoManual = CursorUtil.getColumnIndexOrThrow(_cursor, "logoManual");
          final int _cursorIndexOfHasArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "hasArchive");
          final int _cursorIndexOfArchiveDurationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveDurationDays");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          // An empty result leaves the loop unrun and returns this empty list.
          final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChannelEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfCategoryId);
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpLogoUrl;
            if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
              _tmpLogoUrl = null;
            } else {
              _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
            }
            final String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryName);
            }
            final String _tmpStreamUrl;
            _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
            final String _tmpEpgChannelId;
            if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
              _tmpEpgChannelId = null;
            } else {
              _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
            }
            final boolean _tmpEpgManual;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEpgManual);
            _tmpEpgManual = _tmp != 0;
            final String _tmpProviderLogoUrl;
            if (_cursor.isNull(_cursorIndexOfProviderLogoUrl)) {
              _tmpProviderLogoUrl = null;
            } else {
              _tmpProviderLogoUrl = _cursor.getString(_cursorIndexOfProviderLogoUrl);
            }
            final boolean _tmpLogoManual;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLogoManual);
            _tmpLogoManual = _tmp_1 != 0;
            final boolean _tmpHasArchive;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasArchive);
            _tmpHasArchive = _tmp_2 != 0;
            final int _tmpArchiveDurationDays;
            _tmpArchiveDurationDays = _cursor.getInt(_cursorIndexOfArchiveDurationDays);
            final int _tmpNumber;
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            // Each row produces a new ChannelEntity even when two rows share the same id, because
            // no deduplication happens here.
            _item = new ChannelEntity(_tmpId,_tmpPlaylistId,_tmpName,_tmpLogoUrl,_tmpCategoryId,_tmpStreamUrl,_tmpEpgChannelId,_tmpEpgManual,_tmpProviderLogoUrl,_tmpLogoManual,_tmpHasArchive,_tmpArchiveDurationDays,_tmpNumber);
            _result.add(_item);
          }
          return _result;
        } finally {
          // These run on an exception from the loop as well as on normal return. The cursor closes
          // before the query is released.
          _cursor.close();
          query.release();
        }
      }
    }
  }

  /**
   * Used by kind 8. Resolves the 13 columns by name, turns each row into a ChannelEntity in cursor
   * order, and releases the query in its finally block, so each callable of kind 8 runs its query
   * once.
   */
  private List<ChannelEntity> mapChannelList() {
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamUrl");
      final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgChannelId");
      final int _cursorIndexOfEpgManual = CursorUtil.getColumnIndexOrThrow(_cursor, "epgManual");
      final int _cursorIndexOfProviderLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "providerLogoUrl");
      final int _cursorIndexOfLogoManual = CursorUtil.getColumnIndexOrThrow(_cursor, "logoManual");
      final int _cursorIndexOfHasArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "hasArchive");
      final int _cursorIndexOfArchiveDurationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveDurationDays");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      // With 0 rows the loop never runs, and the caller gets an empty, non-null list.
      final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChannelEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfCategoryId);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLogoUrl;
        if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
          _tmpLogoUrl = null;
        } else {
          _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        }
        final String _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryName);
        }
        final String _tmpStreamUrl;
        _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
        final String _tmpEpgChannelId;
        if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
          _tmpEpgChannelId = null;
        } else {
          _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
        }
        final boolean _tmpEpgManual;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEpgManual);
        _tmpEpgManual = _tmp != 0;
        final String _tmpProviderLogoUrl;
        if (_cursor.isNull(_cursorIndexOfProviderLogoUrl)) {
          _tmpProviderLogoUrl = null;
        } else {
          _tmpProviderLogoUrl = _cursor.getString(_cursorIndexOfProviderLogoUrl);
        }
        final boolean _tmpLogoManual;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLogoManual);
        _tmpLogoManual = _tmp_1 != 0;
        final boolean _tmpHasArchive;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasArchive);
        _tmpHasArchive = _tmp_2 != 0;
        final int _tmpArchiveDurationDays;
        _tmpArchiveDurationDays = _cursor.getInt(_cursorIndexOfArchiveDurationDays);
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        _item = new ChannelEntity(_tmpId,_tmpPlaylistId,_tmpName,_tmpLogoUrl,_tmpCategoryId,_tmpStreamUrl,_tmpEpgChannelId,_tmpEpgManual,_tmpProviderLogoUrl,_tmpLogoManual,_tmpHasArchive,_tmpArchiveDurationDays,_tmpNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Because kind 8 releases the query here, finalize() has no case for it.
      query.release();
    }
  }

  /**
   * Used by kind 11. Keeps only column 0 of each row, so any extra selected columns are ignored.
   * Values are read without an isNull check.
   */
  private List<String> mapStringList() {
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Rows map one to one, so a result of "a", "b", "b" yields a three-element list that keeps
        // the duplicate.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      query.release();
    }
  }

  /**
   * Used by kind 13. Reads column 0 of the first row as an int and boxes it. An empty result gives
   * 0, and rows after the first are never read.
   */
  private Integer mapCount() {
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      query.release();
    }
  }

  /**
   * Used by kind 14. Resolves the columns, then maps only the first row if there is one. An empty
   * result returns null, after the query has been released.
   */
  private ChannelEntity mapFirstChannel() {
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamUrl");
      final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgChannelId");
      final int _cursorIndexOfEpgManual = CursorUtil.getColumnIndexOrThrow(_cursor, "epgManual");
      final int _cursorIndexOfProviderLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "providerLogoUrl");
      final int _cursorIndexOfLogoManual = CursorUtil.getColumnIndexOrThrow(_cursor, "logoManual");
      final int _cursorIndexOfHasArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "hasArchive");
      final int _cursorIndexOfArchiveDurationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveDurationDays");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final ChannelEntity _result;
      // moveToFirst returns false on an empty result, which selects the null branch below.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfCategoryId);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLogoUrl;
        if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
          _tmpLogoUrl = null;
        } else {
          _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        }
        final String _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryName);
        }
        final String _tmpStreamUrl;
        _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
        final String _tmpEpgChannelId;
        if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
          _tmpEpgChannelId = null;
        } else {
          _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
        }
        final boolean _tmpEpgManual;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEpgManual);
        _tmpEpgManual = _tmp != 0;
        final String _tmpProviderLogoUrl;
        if (_cursor.isNull(_cursorIndexOfProviderLogoUrl)) {
          _tmpProviderLogoUrl = null;
        } else {
          _tmpProviderLogoUrl = _cursor.getString(_cursorIndexOfProviderLogoUrl);
        }
        final boolean _tmpLogoManual;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLogoManual);
        _tmpLogoManual = _tmp_1 != 0;
        final boolean _tmpHasArchive;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasArchive);
        _tmpHasArchive = _tmp_2 != 0;
        final int _tmpArchiveDurationDays;
        _tmpArchiveDurationDays = _cursor.getInt(_cursorIndexOfArchiveDurationDays);
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        _result = new ChannelEntity(_tmpId,_tmpPlaylistId,_tmpName,_tmpLogoUrl,_tmpCategoryId,_tmpStreamUrl,_tmpEpgChannelId,_tmpEpgManual,_tmpProviderLogoUrl,_tmpLogoManual,_tmpHasArchive,_tmpArchiveDurationDays,_tmpNumber);
      } else {
        // null here means the query matched nothing, so callers must check for it before using the
        // entity.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      query.release();
    }
  }

  /**
   * Used by kind 15. Its body matches mapFirstChannel's, so kind 15 also returns null rather than
   * throwing when no row matches, and releases the query in the same way.
   */
  private ChannelEntity mapFirstChannelOrNull() {
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamUrl");
      final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgChannelId");
      final int _cursorIndexOfEpgManual = CursorUtil.getColumnIndexOrThrow(_cursor, "epgManual");
      final int _cursorIndexOfProviderLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "providerLogoUrl");
      final int _cursorIndexOfLogoManual = CursorUtil.getColumnIndexOrThrow(_cursor, "logoManual");
      final int _cursorIndexOfHasArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "hasArchive");
      final int _cursorIndexOfArchiveDurationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveDurationDays");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final ChannelEntity _result;
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfCategoryId);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLogoUrl;
        if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
          _tmpLogoUrl = null;
        } else {
          _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        }
        final String _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryName);
        }
        final String _tmpStreamUrl;
        _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
        final String _tmpEpgChannelId;
        if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
          _tmpEpgChannelId = null;
        } else {
          _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
        }
        final boolean _tmpEpgManual;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEpgManual);
        _tmpEpgManual = _tmp != 0;
        final String _tmpProviderLogoUrl;
        if (_cursor.isNull(_cursorIndexOfProviderLogoUrl)) {
          _tmpProviderLogoUrl = null;
        } else {
          _tmpProviderLogoUrl = _cursor.getString(_cursorIndexOfProviderLogoUrl);
        }
        final boolean _tmpLogoManual;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLogoManual);
        _tmpLogoManual = _tmp_1 != 0;
        final boolean _tmpHasArchive;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasArchive);
        _tmpHasArchive = _tmp_2 != 0;
        final int _tmpArchiveDurationDays;
        _tmpArchiveDurationDays = _cursor.getInt(_cursorIndexOfArchiveDurationDays);
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        _result = new ChannelEntity(_tmpId,_tmpPlaylistId,_tmpName,_tmpLogoUrl,_tmpCategoryId,_tmpStreamUrl,_tmpEpgChannelId,_tmpEpgManual,_tmpProviderLogoUrl,_tmpLogoManual,_tmpHasArchive,_tmpArchiveDurationDays,_tmpNumber);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      query.release();
    }
  }

  /**
   * Used by kind 16. Returns column 0 of every row as a String, in cursor order, and releases the
   * query afterwards.
   */
  private List<String> mapIdList() {
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      query.release();
    }
  }

  /**
   * Used by kind 17, with the same body as mapIdList. Only the query decides what column 0 holds.
   */
  private List<String> mapNameList() {
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      query.release();
    }
  }

  /**
   * Used by kind 18. Reads three columns per row by position: columns 0 and 2 without a null check
   * and column 1 as nullable. It passes them to ChannelCategoryRow in that order.
   */
  private List<ChannelCategoryRow> mapCategoryList() {
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final List<ChannelCategoryRow> _result = new ArrayList<ChannelCategoryRow>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChannelCategoryRow _item;
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(0);
        final String _tmpCategoryName;
        // Column 1 is the only column in this mapping that is checked for SQL NULL.
        if (_cursor.isNull(1)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(1);
        }
        final String _tmpCount;
        // Column 2 is read with getString, so a count reaches ChannelCategoryRow as text rather
        // than as a number.
        _tmpCount = _cursor.getString(2);
        _item = new ChannelCategoryRow(_tmpCategory,_tmpCategoryName,_tmpCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      query.release();
    }
  }

  /**
   * Used by kind 19, with the same body as mapCategoryList, so the two kinds produce identical
   * rows for the same query.
   */
  private List<ChannelCategoryRow> mapCategoryListAlt() {
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final List<ChannelCategoryRow> _result = new ArrayList<ChannelCategoryRow>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChannelCategoryRow _item;
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(0);
        final String _tmpCategoryName;
        if (_cursor.isNull(1)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(1);
        }
        final String _tmpCount;
        _tmpCount = _cursor.getString(2);
        _item = new ChannelCategoryRow(_tmpCategory,_tmpCategoryName,_tmpCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      query.release();
    }
  }

  /**
   * Used by kind 20. Performs the same single-column String read as mapIdList and mapNameList.
   */
  private List<String> mapUrlList() {
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      query.release();
    }
  }

  /**
   * Used by kind 21. Its local names differ from mapCategoryList's, but it reads the same three
   * positions with the same null handling and builds the same row type.
   */
  private List<ChannelCategoryRow> mapPlaylistList() {
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final List<ChannelCategoryRow> _result = new ArrayList<ChannelCategoryRow>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChannelCategoryRow _item;
        final String _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getString(0);
        final String _tmpLogoUrl;
        if (_cursor.isNull(1)) {
          _tmpLogoUrl = null;
        } else {
          _tmpLogoUrl = _cursor.getString(1);
        }
        final String _tmpCount;
        _tmpCount = _cursor.getString(2);
        // Columns 0 and 1 fill the first two constructor slots, the same ones mapCategoryList
        // fills from its own columns 0 and 1.
        _item = new ChannelCategoryRow(_tmpPlaylistId,_tmpLogoUrl,_tmpCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      query.release();
    }
  }

  /**
   * Used by kind 22. Applies the full ChannelEntity mapping, then closes the cursor and releases
   * the query in its finally block.
   */
  private List<ChannelEntity> mapChannelListAndRelease() {
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamUrl");
      final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgChannelId");
      final int _cursorIndexOfEpgManual = CursorUtil.getColumnIndexOrThrow(_cursor, "epgManual");
      final int _cursorIndexOfProviderLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "providerLogoUrl");
      final int _cursorIndexOfLogoManual = CursorUtil.getColumnIndexOrThrow(_cursor, "logoManual");
      final int _cursorIndexOfHasArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "hasArchive");
      final int _cursorIndexOfArchiveDurationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveDurationDays");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChannelEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfCategoryId);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLogoUrl;
        if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
          _tmpLogoUrl = null;
        } else {
          _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        }
        final String _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryName);
        }
        final String _tmpStreamUrl;
        _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
        final String _tmpEpgChannelId;
        if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
          _tmpEpgChannelId = null;
        } else {
          _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
        }
        final boolean _tmpEpgManual;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEpgManual);
        _tmpEpgManual = _tmp != 0;
        final String _tmpProviderLogoUrl;
        if (_cursor.isNull(_cursorIndexOfProviderLogoUrl)) {
          _tmpProviderLogoUrl = null;
        } else {
          _tmpProviderLogoUrl = _cursor.getString(_cursorIndexOfProviderLogoUrl);
        }
        final boolean _tmpLogoManual;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLogoManual);
        _tmpLogoManual = _tmp_1 != 0;
        final boolean _tmpHasArchive;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasArchive);
        _tmpHasArchive = _tmp_2 != 0;
        final int _tmpArchiveDurationDays;
        _tmpArchiveDurationDays = _cursor.getInt(_cursorIndexOfArchiveDurationDays);
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        _item = new ChannelEntity(_tmpId,_tmpPlaylistId,_tmpName,_tmpLogoUrl,_tmpCategoryId,_tmpStreamUrl,_tmpEpgChannelId,_tmpEpgManual,_tmpProviderLogoUrl,_tmpLogoManual,_tmpHasArchive,_tmpArchiveDurationDays,_tmpNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      query.release();
    }
  }

  /**
   * Used by kind 23. Maps the same way as mapChannelListAndRelease, but its finally block closes
   * only the cursor. The query stays held until finalize() runs its case 23.
   */
  private List<ChannelEntity> mapChannelListNoCloseRelease() {
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamUrl");
      final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgChannelId");
      final int _cursorIndexOfEpgManual = CursorUtil.getColumnIndexOrThrow(_cursor, "epgManual");
      final int _cursorIndexOfProviderLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "providerLogoUrl");
      final int _cursorIndexOfLogoManual = CursorUtil.getColumnIndexOrThrow(_cursor, "logoManual");
      final int _cursorIndexOfHasArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "hasArchive");
      final int _cursorIndexOfArchiveDurationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveDurationDays");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChannelEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfCategoryId);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLogoUrl;
        if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
          _tmpLogoUrl = null;
        } else {
          _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        }
        final String _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryName);
        }
        final String _tmpStreamUrl;
        _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
        final String _tmpEpgChannelId;
        if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
          _tmpEpgChannelId = null;
        } else {
          _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
        }
        final boolean _tmpEpgManual;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEpgManual);
        _tmpEpgManual = _tmp != 0;
        final String _tmpProviderLogoUrl;
        if (_cursor.isNull(_cursorIndexOfProviderLogoUrl)) {
          _tmpProviderLogoUrl = null;
        } else {
          _tmpProviderLogoUrl = _cursor.getString(_cursorIndexOfProviderLogoUrl);
        }
        final boolean _tmpLogoManual;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLogoManual);
        _tmpLogoManual = _tmp_1 != 0;
        final boolean _tmpHasArchive;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasArchive);
        _tmpHasArchive = _tmp_2 != 0;
        final int _tmpArchiveDurationDays;
        _tmpArchiveDurationDays = _cursor.getInt(_cursorIndexOfArchiveDurationDays);
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        _item = new ChannelEntity(_tmpId,_tmpPlaylistId,_tmpName,_tmpLogoUrl,_tmpCategoryId,_tmpStreamUrl,_tmpEpgChannelId,_tmpEpgManual,_tmpProviderLogoUrl,_tmpLogoManual,_tmpHasArchive,_tmpArchiveDurationDays,_tmpNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      // No release here. finalize()'s case 23 has to stay in step with this block.
      _cursor.close();
    }
  }

  /**
   * Used by kind 24. Builds the list in the order the cursor delivers rows, sorts nothing itself,
   * and then releases the query.
   */
  private List<ChannelEntity> mapChannelListOrdered() {
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamUrl");
      final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgChannelId");
      final int _cursorIndexOfEpgManual = CursorUtil.getColumnIndexOrThrow(_cursor, "epgManual");
      final int _cursorIndexOfProviderLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "providerLogoUrl");
      final int _cursorIndexOfLogoManual = CursorUtil.getColumnIndexOrThrow(_cursor, "logoManual");
      final int _cursorIndexOfHasArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "hasArchive");
      final int _cursorIndexOfArchiveDurationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveDurationDays");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChannelEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfCategoryId);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLogoUrl;
        if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
          _tmpLogoUrl = null;
        } else {
          _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        }
        final String _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryName);
        }
        final String _tmpStreamUrl;
        _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
        final String _tmpEpgChannelId;
        if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
          _tmpEpgChannelId = null;
        } else {
          _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
        }
        final boolean _tmpEpgManual;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEpgManual);
        _tmpEpgManual = _tmp != 0;
        final String _tmpProviderLogoUrl;
        if (_cursor.isNull(_cursorIndexOfProviderLogoUrl)) {
          _tmpProviderLogoUrl = null;
        } else {
          _tmpProviderLogoUrl = _cursor.getString(_cursorIndexOfProviderLogoUrl);
        }
        final boolean _tmpLogoManual;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLogoManual);
        _tmpLogoManual = _tmp_1 != 0;
        final boolean _tmpHasArchive;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasArchive);
        _tmpHasArchive = _tmp_2 != 0;
        final int _tmpArchiveDurationDays;
        _tmpArchiveDurationDays = _cursor.getInt(_cursorIndexOfArchiveDurationDays);
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        _item = new ChannelEntity(_tmpId,_tmpPlaylistId,_tmpName,_tmpLogoUrl,_tmpCategoryId,_tmpStreamUrl,_tmpEpgChannelId,_tmpEpgManual,_tmpProviderLogoUrl,_tmpLogoManual,_tmpHasArchive,_tmpArchiveDurationDays,_tmpNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      query.release();
    }
  }

  /**
   * Used by kind 25. Uses the same mapping as the other ChannelEntity helpers, but the finally
   * block closes only the cursor and leaves the query for finalize()'s case 25.
   */
  private List<ChannelEntity> mapChannelListUnreleased() {
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamUrl");
      final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgChannelId");
      final int _cursorIndexOfEpgManual = CursorUtil.getColumnIndexOrThrow(_cursor, "epgManual");
      final int _cursorIndexOfProviderLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "providerLogoUrl");
      final int _cursorIndexOfLogoManual = CursorUtil.getColumnIndexOrThrow(_cursor, "logoManual");
      final int _cursorIndexOfHasArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "hasArchive");
      final int _cursorIndexOfArchiveDurationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveDurationDays");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChannelEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfCategoryId);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLogoUrl;
        if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
          _tmpLogoUrl = null;
        } else {
          _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        }
        final String _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryName);
        }
        final String _tmpStreamUrl;
        _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
        final String _tmpEpgChannelId;
        if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
          _tmpEpgChannelId = null;
        } else {
          _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
        }
        final boolean _tmpEpgManual;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEpgManual);
        _tmpEpgManual = _tmp != 0;
        final String _tmpProviderLogoUrl;
        if (_cursor.isNull(_cursorIndexOfProviderLogoUrl)) {
          _tmpProviderLogoUrl = null;
        } else {
          _tmpProviderLogoUrl = _cursor.getString(_cursorIndexOfProviderLogoUrl);
        }
        final boolean _tmpLogoManual;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLogoManual);
        _tmpLogoManual = _tmp_1 != 0;
        final boolean _tmpHasArchive;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasArchive);
        _tmpHasArchive = _tmp_2 != 0;
        final int _tmpArchiveDurationDays;
        _tmpArchiveDurationDays = _cursor.getInt(_cursorIndexOfArchiveDurationDays);
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        _item = new ChannelEntity(_tmpId,_tmpPlaylistId,_tmpName,_tmpLogoUrl,_tmpCategoryId,_tmpStreamUrl,_tmpEpgChannelId,_tmpEpgManual,_tmpProviderLogoUrl,_tmpLogoManual,_tmpHasArchive,_tmpArchiveDurationDays,_tmpNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The query is kept here, and finalize() releases it for kind 25.
      _cursor.close();
    }
  }

  /**
   * Used by kind 26. The mapping takes every row the cursor delivers, so any restriction to a
   * category has to come from the query.
   */
  private List<ChannelEntity> mapChannelListByCategory() {
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamUrl");
      final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgChannelId");
      final int _cursorIndexOfEpgManual = CursorUtil.getColumnIndexOrThrow(_cursor, "epgManual");
      final int _cursorIndexOfProviderLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "providerLogoUrl");
      final int _cursorIndexOfLogoManual = CursorUtil.getColumnIndexOrThrow(_cursor, "logoManual");
      final int _cursorIndexOfHasArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "hasArchive");
      final int _cursorIndexOfArchiveDurationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveDurationDays");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChannelEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfCategoryId);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLogoUrl;
        if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
          _tmpLogoUrl = null;
        } else {
          _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        }
        final String _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryName);
        }
        final String _tmpStreamUrl;
        _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
        final String _tmpEpgChannelId;
        if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
          _tmpEpgChannelId = null;
        } else {
          _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
        }
        final boolean _tmpEpgManual;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEpgManual);
        _tmpEpgManual = _tmp != 0;
        final String _tmpProviderLogoUrl;
        if (_cursor.isNull(_cursorIndexOfProviderLogoUrl)) {
          _tmpProviderLogoUrl = null;
        } else {
          _tmpProviderLogoUrl = _cursor.getString(_cursorIndexOfProviderLogoUrl);
        }
        final boolean _tmpLogoManual;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLogoManual);
        _tmpLogoManual = _tmp_1 != 0;
        final boolean _tmpHasArchive;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasArchive);
        _tmpHasArchive = _tmp_2 != 0;
        final int _tmpArchiveDurationDays;
        _tmpArchiveDurationDays = _cursor.getInt(_cursorIndexOfArchiveDurationDays);
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        _item = new ChannelEntity(_tmpId,_tmpPlaylistId,_tmpName,_tmpLogoUrl,_tmpCategoryId,_tmpStreamUrl,_tmpEpgChannelId,_tmpEpgManual,_tmpProviderLogoUrl,_tmpLogoManual,_tmpHasArchive,_tmpArchiveDurationDays,_tmpNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      query.release();
    }
  }

  /**
   * Used by kind 27, with the released full-list mapping. Rows are limited only by the query that
   * is supplied.
   */
  private List<ChannelEntity> mapChannelListByPlaylist() {
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamUrl");
      final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgChannelId");
      final int _cursorIndexOfEpgManual = CursorUtil.getColumnIndexOrThrow(_cursor, "epgManual");
      final int _cursorIndexOfProviderLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "providerLogoUrl");
      final int _cursorIndexOfLogoManual = CursorUtil.getColumnIndexOrThrow(_cursor, "logoManual");
      final int _cursorIndexOfHasArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "hasArchive");
      final int _cursorIndexOfArchiveDurationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveDurationDays");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChannelEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfCategoryId);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLogoUrl;
        if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
          _tmpLogoUrl = null;
        } else {
          _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        }
        final String _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryName);
        }
        final String _tmpStreamUrl;
        _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
        final String _tmpEpgChannelId;
        if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
          _tmpEpgChannelId = null;
        } else {
          _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
        }
        final boolean _tmpEpgManual;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEpgManual);
        _tmpEpgManual = _tmp != 0;
        final String _tmpProviderLogoUrl;
        if (_cursor.isNull(_cursorIndexOfProviderLogoUrl)) {
          _tmpProviderLogoUrl = null;
        } else {
          _tmpProviderLogoUrl = _cursor.getString(_cursorIndexOfProviderLogoUrl);
        }
        final boolean _tmpLogoManual;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLogoManual);
        _tmpLogoManual = _tmp_1 != 0;
        final boolean _tmpHasArchive;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasArchive);
        _tmpHasArchive = _tmp_2 != 0;
        final int _tmpArchiveDurationDays;
        _tmpArchiveDurationDays = _cursor.getInt(_cursorIndexOfArchiveDurationDays);
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        _item = new ChannelEntity(_tmpId,_tmpPlaylistId,_tmpName,_tmpLogoUrl,_tmpCategoryId,_tmpStreamUrl,_tmpEpgChannelId,_tmpEpgManual,_tmpProviderLogoUrl,_tmpLogoManual,_tmpHasArchive,_tmpArchiveDurationDays,_tmpNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      query.release();
    }
  }

  /**
   * Used by kind 28. It matches kinds 26 and 27 in both mapping and release.
   */
  private List<ChannelEntity> mapChannelListByName() {
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamUrl");
      final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgChannelId");
      final int _cursorIndexOfEpgManual = CursorUtil.getColumnIndexOrThrow(_cursor, "epgManual");
      final int _cursorIndexOfProviderLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "providerLogoUrl");
      final int _cursorIndexOfLogoManual = CursorUtil.getColumnIndexOrThrow(_cursor, "logoManual");
      final int _cursorIndexOfHasArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "hasArchive");
      final int _cursorIndexOfArchiveDurationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveDurationDays");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChannelEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfCategoryId);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLogoUrl;
        if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
          _tmpLogoUrl = null;
        } else {
          _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        }
        final String _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryName);
        }
        final String _tmpStreamUrl;
        _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
        final String _tmpEpgChannelId;
        if (_cursor.isNull(_cursorIndexOfEpgChannelId)) {
          _tmpEpgChannelId = null;
        } else {
          _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
        }
        final boolean _tmpEpgManual;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEpgManual);
        _tmpEpgManual = _tmp != 0;
        final String _tmpProviderLogoUrl;
        if (_cursor.isNull(_cursorIndexOfProviderLogoUrl)) {
          _tmpProviderLogoUrl = null;
        } else {
          _tmpProviderLogoUrl = _cursor.getString(_cursorIndexOfProviderLogoUrl);
        }
        final boolean _tmpLogoManual;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLogoManual);
        _tmpLogoManual = _tmp_1 != 0;
        final boolean _tmpHasArchive;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasArchive);
        _tmpHasArchive = _tmp_2 != 0;
        final int _tmpArchiveDurationDays;
        _tmpArchiveDurationDays = _cursor.getInt(_cursorIndexOfArchiveDurationDays);
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        _item = new ChannelEntity(_tmpId,_tmpPlaylistId,_tmpName,_tmpLogoUrl,_tmpCategoryId,_tmpStreamUrl,_tmpEpgChannelId,_tmpEpgManual,_tmpProviderLogoUrl,_tmpLogoManual,_tmpHasArchive,_tmpArchiveDurationDays,_tmpNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      query.release();
    }
  }

  // Query kinds whose call() keeps the statement open release it here instead.
  @Override
  public void finalize() throws Throwable {
      // finalize() runs only when the garbage collector reclaims this callable, so for kinds 1, 2,
      // 23 and 25 the query stays out of Room's pool until then. It releases the query for those
      // kinds whether or not call() ever ran.
      switch (queryKind) {
          case 1: {
              query.release();
              break;
          }
          case 2: {
              query.release();
              break;
          }
          case 23: {
              query.release();
              break;
          }
          case 25: {
              query.release();
              break;
          }
          // Every other kind releases the query in call(), so nothing is released here and the
          // call goes on to Object's finalize.
          default: {
              super.finalize();
              break;
          }
      }
  }
}
