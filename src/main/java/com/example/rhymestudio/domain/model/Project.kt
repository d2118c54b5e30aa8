package com.example.rhymestudio.domain.model

/** Um projeto de escrita. */
data class Project(
    val id: Long = 0L,
    val title: String,
    val content: String,
    val folderId: Long? = null,
    val isPinned: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val notes: String = "",
    val deletedAt: Long? = null
)
