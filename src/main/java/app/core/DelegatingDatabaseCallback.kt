/*
 * Wraps another open-helper callback and forwards configure, create, upgrade, downgrade and open
 * to it unchanged, so schema handling stays in the wrapped callback; corruption is the only event
 * handled here.
 */
package app.core

import android.util.Log
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

// Delegates every callback to the wrapped one, except corruption: that is only
// logged and the database files are kept.
class DelegatingDatabaseCallback(
  private val delegate: SupportSQLiteOpenHelper.Callback,
  version: Int,
) : SupportSQLiteOpenHelper.Callback(version) {
  override fun onConfigure(db: SupportSQLiteDatabase) = delegate.onConfigure(db)

  override fun onCreate(db: SupportSQLiteDatabase) = delegate.onCreate(db)

  override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) =
    delegate.onUpgrade(db, oldVersion, newVersion)

  override fun onDowngrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) =
    delegate.onDowngrade(db, oldVersion, newVersion)

  override fun onOpen(db: SupportSQLiteDatabase) = delegate.onOpen(db)

  /**
   * Because super.onCorruption is not called, the library's default of deleting the database files
   * does not run, and the delegate's own onCorruption is never invoked either.
   */
  override fun onCorruption(db: SupportSQLiteDatabase) {
    Log.e("M3ufyDatabase", "Local database is corrupt; files retained for recovery")
  }
}
