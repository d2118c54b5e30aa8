/*
 * Room DAO for projects, with trash as a soft delete: moveToTrash stamps deletedAt, restore clears
 * it, and only deleteById and purgeOlderThan remove rows. List reads are Flows that Room re-emits
 * when the table changes, while single-row reads and all writes are suspend calls.
 */
package com.example.rhymestudio.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Lists and search leave trashed projects (deletedAt set) out; the trash holds only them.
 */
@Dao
interface ProjectDao {
    /**
     * There is no ORDER BY, so rows come in whatever order SQLite returns them.
     */
    @Query("SELECT * FROM projects WHERE deletedAt IS NULL")
    fun getAll(): Flow<List<ProjectEntity>>

    /** Matches the query anywhere in the title or the text. */
    @Query(
        "SELECT * FROM projects WHERE deletedAt IS NULL " +
            "AND (title LIKE '%' || :query || '%' OR content LIKE '%' || :query || '%')"
    )
    /**
     * The query is bound as a parameter, but % and _ inside it still act as LIKE wildcards. SQLite
     * LIKE ignores case only for ASCII letters, so Cyrillic matches are case-sensitive.
     */
    fun search(query: String): Flow<List<ProjectEntity>>

    /**
     * There is no deletedAt filter, so trashed projects are returned too.
     */
    @Query("SELECT * FROM projects WHERE id = :id")
    suspend fun getById(id: Long): ProjectEntity?

    @Insert
    suspend fun insert(project: ProjectEntity): Long

    @Update
    suspend fun update(project: ProjectEntity)

    /**
     * Unlike rename, pinning leaves updatedAt unchanged.
     */
    @Query("UPDATE projects SET isPinned = :pinned WHERE id = :id")
    suspend fun setPinned(id: Long, pinned: Boolean)

    @Query("UPDATE projects SET title = :title, updatedAt = :updatedAt WHERE id = :id")
    suspend fun rename(id: Long, title: String, updatedAt: Long)

    @Query("SELECT * FROM projects WHERE deletedAt IS NOT NULL ORDER BY deletedAt DESC")
    fun getTrash(): Flow<List<ProjectEntity>>

    @Query("UPDATE projects SET deletedAt = :deletedAt WHERE id = :id")
    suspend fun moveToTrash(id: Long, deletedAt: Long)

    @Query("UPDATE projects SET deletedAt = NULL WHERE id = :id")
    suspend fun restore(id: Long)

    @Query("DELETE FROM projects WHERE id = :id")
    suspend fun deleteById(id: Long)

    /** Deletes trashed projects whose deletedAt lies before the cutoff. */
    @Query("DELETE FROM projects WHERE deletedAt IS NOT NULL AND deletedAt < :cutoff")
    suspend fun purgeOlderThan(cutoff: Long)

    /**
     * Deleting a folder through FolderDao leaves folderId untouched in projects. This query is
     * what detaches a folder's projects, trashed ones included.
     */
    @Query("UPDATE projects SET folderId = NULL WHERE folderId = :folderId")
    suspend fun clearFolder(folderId: Long)

    @Query("UPDATE projects SET folderId = :folderId WHERE id = :projectId")
    suspend fun setFolder(projectId: Long, folderId: Long?)
}
