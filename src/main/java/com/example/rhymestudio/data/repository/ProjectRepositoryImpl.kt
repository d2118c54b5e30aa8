package com.example.rhymestudio.data.repository

import com.example.rhymestudio.data.local.FolderDao
import com.example.rhymestudio.data.local.FolderEntity
import com.example.rhymestudio.data.local.ProjectDao
import com.example.rhymestudio.data.local.ProjectEntity
import com.example.rhymestudio.data.mapper.toDomain
import com.example.rhymestudio.data.mapper.toEntity
import com.example.rhymestudio.domain.model.Folder
import com.example.rhymestudio.domain.model.Project
import com.example.rhymestudio.domain.repository.ProjectRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Organização + lixeira + CRUD. */
class ProjectRepositoryImpl(
    private val dao: ProjectDao,
    private val folderDao: FolderDao
) : ProjectRepository {

    override fun getAllProjects(): Flow<List<Project>> =
        dao.getAll().map { list -> list.map { it.toDomain() } }

    override fun searchProjects(query: String): Flow<List<Project>> =
        dao.search(query).map { list -> list.map { it.toDomain() } }

    override suspend fun getProject(id: Long): Project? = dao.getById(id)?.toDomain()

    /**
     * An id of 0 marks an unsaved project, so it is inserted and the generated id is returned; any
     * other id is updated in place and echoed back.
     */
    override suspend fun saveProject(project: Project): Long {
        val entity = project.toEntity()
        return if (project.id == 0L) dao.insert(entity) else {
            dao.update(entity); project.id
        }
    }

    override suspend fun setPinned(id: Long, pinned: Boolean) = dao.setPinned(id, pinned)

    override suspend fun rename(id: Long, title: String) =
        dao.rename(id, title, System.currentTimeMillis())

    /**
     * Returns null when the source is missing. Resetting id to 0 lets insert assign a new key, and
     * the copy starts unpinned, with fresh timestamps and a null deletedAt.
     */
    override suspend fun duplicate(id: Long): Long? {
        val original = dao.getById(id) ?: return null
        val now = System.currentTimeMillis()
        val copy = original.copy(
            id = 0, title = "${original.title} (копия)", isPinned = false,
            createdAt = now, updatedAt = now, deletedAt = null
        )
        return dao.insert(copy)
    }

    override fun getTrash(): Flow<List<Project>> =
        dao.getTrash().map { list -> list.map { it.toDomain() } }

    override suspend fun moveToTrash(id: Long) =
        dao.moveToTrash(id, System.currentTimeMillis())

    override suspend fun restore(id: Long) = dao.restore(id)

    override suspend fun deletePermanently(id: Long) = dao.deleteById(id)

    /**
     * The cutoff is now minus the age, e.g. now 1,000,000 with olderThanMs 600,000 gives 400,000.
     */
    override suspend fun purgeTrash(olderThanMs: Long) =
        dao.purgeOlderThan(System.currentTimeMillis() - olderThanMs)

    override fun getFolders(): Flow<List<Folder>> =
        folderDao.getAll().map { list -> list.map { it.toDomain() } }

    override suspend fun addFolder(name: String): Long = folderDao.insert(FolderEntity(name = name))

    /**
     * Project folder links are cleared before the folder row is deleted, so no project keeps a
     * removed folder id.
     */
    override suspend fun deleteFolder(id: Long) { dao.clearFolder(id); folderDao.delete(id) }

    override suspend fun setProjectFolder(projectId: Long, folderId: Long?) =
        dao.setFolder(projectId, folderId)
}
