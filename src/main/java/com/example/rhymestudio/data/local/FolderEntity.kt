package com.example.rhymestudio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Строка таблицы папок; id 0 при вставке даёт новый id. */
@Entity(tableName = "folders")
data class FolderEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val name: String,
    val parentId: Long? = null
)
