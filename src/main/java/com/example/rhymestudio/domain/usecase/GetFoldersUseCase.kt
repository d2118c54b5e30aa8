/*
 * Hands callers the repository's folder list stream as is, with no filtering, sorting or
 * validation.
 */
package com.example.rhymestudio.domain.usecase

import com.example.rhymestudio.domain.model.Folder
import com.example.rhymestudio.domain.repository.ProjectRepository
import kotlinx.coroutines.flow.Flow

/** Поток папок. */
class GetFoldersUseCase(private val repo: ProjectRepository) {
    operator fun invoke(): Flow<List<Folder>> = repo.getFolders()
}
