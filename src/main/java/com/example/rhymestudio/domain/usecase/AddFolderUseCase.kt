/*
 * Adds a folder through the repository and skips blank names.
 */
package com.example.rhymestudio.domain.usecase

import com.example.rhymestudio.domain.repository.ProjectRepository

class AddFolderUseCase(private val repo: ProjectRepository) {
    /**
     * A blank name returns null; any other name is trimmed first.
     */
    suspend operator fun invoke(name: String): Long? =
        if (name.isBlank()) null else repo.addFolder(name.trim())
}
