/*
 * Declares the storage contract for writing projects and their folders: collections come back as
 * Flows for callers to observe, while single reads and changes are suspend calls made from
 * coroutines.
 */
package com.example.rhymestudio.domain.repository

import com.example.rhymestudio.domain.model.Folder
import com.example.rhymestudio.domain.model.Project
import kotlinx.coroutines.flow.Flow

interface ProjectRepository {
    fun getAllProjects(): Flow<List<Project>>
    fun searchProjects(query: String): Flow<List<Project>>
    suspend fun getProject(id: Long): Project?
    suspend fun saveProject(project: Project): Long
    suspend fun rename(id: Long, title: String)
    suspend fun setPinned(id: Long, pinned: Boolean)
    /**
     * Returns a nullable id, so a caller must handle a null result rather than assume a copy
     * exists.
     */
    suspend fun duplicate(id: Long): Long?
    suspend fun moveToTrash(id: Long)
    suspend fun restore(id: Long)
    suspend fun deletePermanently(id: Long)
    fun getTrash(): Flow<List<Project>>
    suspend fun purgeTrash(olderThanMs: Long)

    fun getFolders(): Flow<List<Folder>>
    suspend fun addFolder(name: String): Long
    suspend fun deleteFolder(id: Long)
    suspend fun setProjectFolder(projectId: Long, folderId: Long?)
}
