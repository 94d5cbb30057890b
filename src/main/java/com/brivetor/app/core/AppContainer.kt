/*
 * A process-wide holder built once through get; it keeps the Room database tv.db and builds Xtream
 * repositories on demand.
 */
package com.brivetor.app.core

import android.content.Context
import androidx.room.Room
import com.brivetor.app.api.ApiClient
import com.brivetor.app.api.XtreamRepository
import com.brivetor.app.db.AppDatabase

/** The TV screens' shared objects: one Room database per process and Xtream repositories by server URL. */
class AppContainer private constructor(context: Context) {
    /**
     * A schema version change without a migration makes Room drop and recreate tv.db, losing its
     * rows.
     */
    val db: AppDatabase = Room.databaseBuilder(context, AppDatabase::class.java, "tv.db")
        .fallbackToDestructiveMigration()
        .build()

    fun xtreamRepository(serverUrl: String): XtreamRepository = XtreamRepository(ApiClient.create(serverUrl))

    companion object {
        @Volatile private var instance: AppContainer? = null

        // Double-checked locking on the volatile field makes a single instance, and using
        // applicationContext keeps no activity alive.
        fun get(context: Context): AppContainer = instance ?: synchronized(this) {
            instance ?: AppContainer(context.applicationContext).also { instance = it }
        }
    }
}
