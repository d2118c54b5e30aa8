package com.example.rhymestudio.domain.usecase

import com.example.rhymestudio.domain.repository.SynonymRepository

/**
 * Синонимы для слова. Пустой ввод → пустой список.
 */
class GetSynonymsUseCase(private val repository: SynonymRepository) {

    /**
     * Whitespace-only input counts as blank; other words reach the repository untrimmed.
     */
    suspend operator fun invoke(word: String): List<String> =
        if (word.isBlank()) emptyList() else repository.getSynonyms(word)
}
