package com.example.rhymestudio.domain.usecase

import com.example.rhymestudio.domain.repository.RhymeRepository
import com.example.rhymestudio.domain.rhyme.RhymeMatch

/**
 * Рифмы для слова через индекс [RhymeRepository.getIndex].
 * Пустой ввод → пустой список (индекс не запрашивается).
 */
class FindRhymesUseCase(private val repository: RhymeRepository) {

    /**
     * limit defaults to 30 and reaches findRhymes unchanged; the word is not trimmed.
     */
    suspend operator fun invoke(word: String, limit: Int = 30): List<RhymeMatch> {
        // Whitespace-only words also count as blank, so the index is never loaded for them.
        if (word.isBlank()) return emptyList()
        return repository.getIndex().findRhymes(word, limit)
    }
}
