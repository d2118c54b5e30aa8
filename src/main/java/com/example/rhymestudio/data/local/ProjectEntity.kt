package com.example.rhymestudio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Строка таблицы проектов. deletedAt null — проект в списке, иначе он в корзине с этого момента.
 */
@Entity(tableName = "projects")
data class ProjectEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val title: String,
    val content: String,
    val folderId: Long? = null,
    val isPinned: Boolean = false,
    val createdAt: Long,
    val updatedAt: Long,
    val notes: String = "",
    val deletedAt: Long? = null
)
