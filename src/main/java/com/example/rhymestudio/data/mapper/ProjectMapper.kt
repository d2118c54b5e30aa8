/*
 * Converts project and folder records between their storage entities and domain models by copying
 * each named field across unchanged in both directions.
 */
package com.example.rhymestudio.data.mapper

import com.example.rhymestudio.data.local.FolderEntity
import com.example.rhymestudio.data.local.ProjectEntity
import com.example.rhymestudio.domain.model.Folder
import com.example.rhymestudio.domain.model.Project

fun ProjectEntity.toDomain(): Project = Project(
    id = id,
    title = title,
    content = content,
    folderId = folderId,
    isPinned = isPinned,
    createdAt = createdAt,
    updatedAt = updatedAt,
    notes = notes,
    deletedAt = deletedAt
)

fun Project.toEntity(): ProjectEntity = ProjectEntity(
    id = id,
    title = title,
    content = content,
    folderId = folderId,
    isPinned = isPinned,
    createdAt = createdAt,
    updatedAt = updatedAt,
    notes = notes,
    deletedAt = deletedAt
)

/**
 * parentId is copied as it is; no check is made on how folders nest.
 */
fun FolderEntity.toDomain(): Folder = Folder(
    id = id,
    name = name,
    parentId = parentId
)

fun Folder.toEntity(): FolderEntity = FolderEntity(
    id = id,
    name = name,
    parentId = parentId
)
