/*
 * Passes the given id straight to the repository's permanent delete, with no checks here.
 */
package com.example.rhymestudio.domain.usecase

import com.example.rhymestudio.domain.repository.ProjectRepository

class DeletePermanentlyUseCase(private val repo: ProjectRepository) {
    suspend operator fun invoke(id: Long) = repo.deletePermanently(id)
}
