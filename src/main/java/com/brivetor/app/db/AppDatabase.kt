/*
 * Declares the Room database of six entity tables at schema version 1; vod_progress has no DAO of
 * its own and is reached through vodDao.
 */
package com.brivetor.app.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [ChannelEntity::class, CategoryEntity::class, VodEntity::class, SeriesEntity::class,
        EpgEntity::class, VodProgressEntity::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun channelDao(): ChannelDao
    abstract fun categoryDao(): CategoryDao
    abstract fun vodDao(): VodDao
    abstract fun seriesDao(): SeriesDao
    abstract fun epgDao(): EpgDao
}
