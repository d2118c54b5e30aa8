package com.example.rhymestudio.domain.usecase

import com.example.rhymestudio.domain.repository.ProjectRepository

/** Удалить навсегда всё, что лежало в корзине дольше [days] дней. */
class PurgeTrashUseCase(private val repo: ProjectRepository) {
    /**
     * Days become milliseconds in Long: 30 days is 2,592,000,000 ms, which is past the Int
     * maximum.
     */
    suspend operator fun invoke(days: Int = 30) =
        repo.purgeTrash(days * 24L * 60L * 60L * 1000L)
}
