/*
 * Renames a project through the repository and keeps blank titles out.
 */
package com.example.rhymestudio.domain.usecase

import com.example.rhymestudio.domain.repository.ProjectRepository

class RenameProjectUseCase(private val repo: ProjectRepository) {
    suspend operator fun invoke(id: Long, title: String) {
        // A blank title does nothing; " Intro " is saved as "Intro".
        if (title.isNotBlank()) repo.rename(id, title.trim())
    }
}
