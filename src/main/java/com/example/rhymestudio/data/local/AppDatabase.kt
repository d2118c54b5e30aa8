/*
 * Room generates the implementation of this abstract class and of both DAOs it returns.
 * getInstance builds it lazily on the application context and returns that same object on every
 * later call.
 */
package com.example.rhymestudio.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/** База проектов и папок; один экземпляр на процесс. */
@Database(entities = [ProjectEntity::class, FolderEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun projectDao(): ProjectDao
    abstract fun folderDao(): FolderDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Double-checked locking: once the database exists, the volatile read skips the lock. The
         * second check inside synchronized stops two racing first callers from building two
         * databases.
         */
        fun getInstance(context: Context): AppDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                "rhyme_studio.db"
            ).build().also { instance = it }
        }
    }
}
