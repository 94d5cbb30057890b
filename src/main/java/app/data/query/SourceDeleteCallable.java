/*
 * Runs the dao's shared update-or-delete statement for one sourceId inside a transaction and
 * returns the affected row count as an Integer. The statement comes from velocityVector through
 * acquire() and is bound with sourceId at parameter 1. It is then executed and given back with
 * release() in the outer finally block, which also runs when execution throws.
 */
package app.data.query;

import androidx.room.RoomDatabase;

import app.database.SqlStatement;
import com.brivetor.app.data.local.IptvDatabase_Impl;

import java.util.concurrent.Callable;

public final class SourceDeleteCallable implements Callable {
  public final int sourceId;

  public final EpgProgramDao dao;

  public SourceDeleteCallable(EpgProgramDao epgProgramDao, int i) {
    this.dao = epgProgramDao;
    this.sourceId = i;
  }

  @Override
  public final Object call() {
    EpgProgramDao epgProgramDao = this.dao;
    RoomDatabase roomDatabase = (IptvDatabase_Impl) epgProgramDao.__db;
    SharedWriteStatement vectorClock = (SharedWriteStatement) epgProgramDao.velocityVector;
    SqlStatement sqlStatement = vectorClock.acquire();
    sqlStatement.bindLong(1, this.sourceId);
    try {
      roomDatabase.beginTransaction();
      try {
        Integer valueOf = Integer.valueOf(sqlStatement.executeUpdateDelete());
        roomDatabase.setTransactionSuccessful();
        roomDatabase.endTransaction();
        return valueOf;
      } catch (Throwable th) {
        roomDatabase.endTransaction();
        throw th;
      }
    } finally {
      vectorClock.release(sqlStatement);
    }
  }
}
