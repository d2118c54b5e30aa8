package com.example.rhymestudio.presentation.rhymesearch

import com.example.rhymestudio.domain.rhyme.RhymeMatch

/**
 * All defaults describe the screen before any search: empty query and results, not searching,
 * nothing selected.
 */
data class RhymeSearchUiState(
    val query: String = "",
    val results: List<RhymeMatch> = emptyList(),
    val synonyms: List<String> = emptyList(),
    val isSearching: Boolean = false,
    /** Поиск выполнен хотя бы один раз (чтобы отличать «ещё не искали» от «ничего не найдено»). */
    val hasSearched: Boolean = false,
    /** Выбранная рифма; null — ничего не выбрано. */
    val selected: RhymeMatch? = null,
)
