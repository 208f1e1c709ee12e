/*
 * Room database with only the FvtModel table at schema version 2, serving AppDao.
 */
package com.Food.Tipster.data.room

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [FvtModel::class], version = 2)
abstract class AppDatabase: RoomDatabase() {

    abstract fun appDao(): AppDao
}
