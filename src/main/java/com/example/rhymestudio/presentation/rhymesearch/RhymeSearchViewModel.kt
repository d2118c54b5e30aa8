package com.example.rhymestudio.presentation.rhymesearch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.rhymestudio.domain.rhyme.RhymeMatch
import com.example.rhymestudio.domain.usecase.FindRhymesUseCase
import com.example.rhymestudio.domain.usecase.GetSynonymsUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Поиск рифм: подбирает рифмы и синонимы к введённому слову.
 */
class RhymeSearchViewModel(
    private val findRhymesUseCase: FindRhymesUseCase,
    private val getSynonymsUseCase: GetSynonymsUseCase,
) : ViewModel() {

    private val _uiState = MutableStateFlow(RhymeSearchUiState())
    val uiState: StateFlow<RhymeSearchUiState> = _uiState.asStateFlow()

    private var searchJob: Job? = null

    fun onQueryChanged(query: String) {
        _uiState.update { it.copy(query = query) }
    }

    /**
     * Запустить поиск: сначала рифмы, затем синонимы к слову.
     */
    fun onSearch() {
        // Whitespace-only queries never start a search; the use cases receive the trimmed word.
        val word = _uiState.value.query.trim()
        if (word.isEmpty()) return
        // Clearing selected keeps it from pointing into the previous results, which stay shown
        // until replaced.
        _uiState.update { it.copy(isSearching = true, hasSearched = true, selected = null) }
        // An earlier search still running is cancelled, so only the latest sets results and
        // isSearching.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            val results = findRhymesUseCase(word, 100)
            val synonyms = getSynonymsUseCase(word)
            _uiState.update { it.copy(results = results, synonyms = synonyms, isSearching = false) }
        }
    }

    /** Выбрать рифму. */
    fun onSelect(match: RhymeMatch) {
        _uiState.update { it.copy(selected = match) }
    }
}
