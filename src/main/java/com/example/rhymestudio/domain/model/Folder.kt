package com.example.rhymestudio.domain.model

/** Uma pasta (hierarquia) para organizar [Project]s. */
data class Folder(
    val id: Long = 0L,
    val name: String,
    val parentId: Long? = null
)
