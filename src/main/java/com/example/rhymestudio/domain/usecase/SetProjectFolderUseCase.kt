/*
 * Moves a project into a folder through the repository; a null folderId is forwarded unchanged.
 */
package com.example.rhymestudio.domain.usecase

import com.example.rhymestudio.domain.repository.ProjectRepository

class SetProjectFolderUseCase(private val repo: ProjectRepository) {
    suspend operator fun invoke(projectId: Long, folderId: Long?) =
        repo.setProjectFolder(projectId, folderId)
}
