/*
 * Returns the repository's trash stream unchanged, so any ordering or filtering of deleted
 * projects comes from the repository.
 */
package com.example.rhymestudio.domain.usecase

import com.example.rhymestudio.domain.model.Project
import com.example.rhymestudio.domain.repository.ProjectRepository
import kotlinx.coroutines.flow.Flow

/** Поток удалённых проектов (корзина). */
class GetTrashUseCase(private val repo: ProjectRepository) {
    operator fun invoke(): Flow<List<Project>> = repo.getTrash()
}
