/*
 * Forwards the given id to the repository's restore operation, with no checks here.
 */
package com.example.rhymestudio.domain.usecase

import com.example.rhymestudio.domain.repository.ProjectRepository

class RestoreProjectUseCase(private val repo: ProjectRepository) {
    suspend operator fun invoke(id: Long) = repo.restore(id)
}
