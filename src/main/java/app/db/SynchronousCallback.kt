package app.db

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

// Sets NORMAL fsync on each opened connection.
class SynchronousCallback : RoomDatabase.Callback() {
    override fun onOpen(db: SupportSQLiteDatabase) {
        // synchronous is a per-connection setting, so it is reapplied on every open.
        db.execSQL("PRAGMA synchronous = NORMAL")
    }
}
