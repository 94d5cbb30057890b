/*
 * Performs one write on the epg_channels table, chosen by kind. Kind 0 runs a delete whose SQL is
 * built at run time with one placeholder per list item, and any other kind batch-inserts the list
 * through the dao's insert adapter. Both paths commit only after the statement succeeds.
 */
package app.data.query;

import androidx.room.RoomDatabase;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Writes the channel list inside one transaction. Kind 0 returns the number of deleted rows, and
 * other kinds return Unit.INSTANCE.
 */
public final class ChannelWriteCallable implements Callable<Object> {
  // 0 deletes channels whose source is not in the list, any other value inserts the list.
  public final int kind;

  /**
   * For kind 0, every element must be a String, because each one is cast when it is bound.
   */
  public final List items;

  public final EpgChannelDao_Impl dao;

  public ChannelWriteCallable(EpgChannelDao_Impl dao, List items,
      int kind) {
    this.kind = kind;
    this.dao = dao;
    this.items = items;
  }

  @Override
  public final Object call() {
    switch (kind) {
      case 0:
        {
          StringBuilder sb = StringUtil.newStringBuilder();
          sb.append("DELETE FROM epg_channels WHERE source IS NULL OR source NOT IN (");
          // Writes one "?" per item, so three items give "NOT IN (?,?,?)", and the loop below
          // fills parameters 1 to 3.
          StringUtil.appendPlaceholders(sb, this.items.size());
          sb.append(")");
          String sql = sb.toString();
          RoomDatabase roomDatabase = this.dao.__db;
          SupportSQLiteStatement statement = roomDatabase.compileStatement(sql);
          Iterator it = this.items.iterator();
          int i = 1;
          while (it.hasNext()) {
            statement.bindString(i, (String) it.next());
            i++;
          }
          // The statement is compiled and bound before the transaction begins, and only execution
          // and commit run inside it.
          roomDatabase.beginTransaction();
          try {
            Integer deleted = Integer.valueOf(statement.executeUpdateDelete());
            roomDatabase.setTransactionSuccessful();
            roomDatabase.endTransaction();
            return deleted;
          } catch (Throwable failure) {
            roomDatabase.endTransaction();
            throw failure;
          } finally {
            // An IOException from close is ignored, so it cannot replace the returned count or the
            // failure being thrown.
            try { statement.close(); } catch (java.io.IOException ignored) { }
          }
        }
      default:
        {
          EpgChannelDao_Impl epgChannelDao = this.dao;
          RoomDatabase roomDatabase = epgChannelDao.__db;
          roomDatabase.beginTransaction();
          try {
            epgChannelDao.__insertAdapterOfEpgChannelEntity.insert(this.items);
            roomDatabase.setTransactionSuccessful();
            roomDatabase.endTransaction();
            return Unit.INSTANCE;
          } catch (Throwable failure) {
            roomDatabase.endTransaction();
            throw failure;
          }
        }
    }
  }
}
