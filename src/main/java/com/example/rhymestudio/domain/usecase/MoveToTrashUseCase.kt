/*
 * Sends the given id to the repository's trash operation, with no checks here.
 */
package com.example.rhymestudio.domain.usecase

import com.example.rhymestudio.domain.repository.ProjectRepository

class MoveToTrashUseCase(private val repo: ProjectRepository) {
    suspend operator fun invoke(id: Long) = repo.moveToTrash(id)
}
