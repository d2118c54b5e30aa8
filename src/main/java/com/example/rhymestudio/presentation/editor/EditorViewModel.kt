package com.example.rhymestudio.presentation.editor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.rhymestudio.domain.analysis.TextAnalyzer
import com.example.rhymestudio.domain.model.Project
import com.example.rhymestudio.domain.rhyme.RhymeMatch
import com.example.rhymestudio.domain.usecase.FindRhymesUseCase
import com.example.rhymestudio.domain.usecase.GetProjectUseCase
import com.example.rhymestudio.domain.usecase.GetSynonymsUseCase
import com.example.rhymestudio.domain.usecase.SaveProjectUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Редактор песни: весь текст в одном поле [Project.content].
 * Автосейв — debounce 800 мс после последнего изменения.
 * Undo/Redo — стек снапшотов текста с группировкой.
 */
class EditorViewModel(
    private val getProjectUseCase: GetProjectUseCase,
    private val saveProjectUseCase: SaveProjectUseCase,
    private val findRhymesUseCase: FindRhymesUseCase,
    private val getSynonymsUseCase: GetSynonymsUseCase,
    private val projectId: Long,
    defaultFontSize: Int
) : ViewModel() {

    /**
     * Single source of truth for the screen. Every handler changes it only through update with a
     * copy, so collectors of uiState always receive whole snapshots.
     */
    private val _uiState = MutableStateFlow(EditorUiState(fontSize = defaultFontSize))
    val uiState: StateFlow<EditorUiState> = _uiState.asStateFlow()

    /**
     * Each new call cancels the previous pending coroutine kept here, so only one autosave
     * countdown and one rhyme lookup are live at a time.
     */
    private var autosaveJob: Job? = null
    private var rhymeJob: Job? = null

    // Undo/Redo: стек текстов целиком.
    private val undoStack = ArrayDeque<String>()
    /**
     * Filled by onUndo with the text being replaced and emptied by every real text edit, so redo
     * works only until the user types again.
     */
    private val redoStack = ArrayDeque<String>()
    /**
     * Cap on undoStack entries: when a snapshot makes the size 101, the oldest entry is dropped
     * from the front.
     */
    private val maxHistory = 100
    /**
     * Starting at 0 means the first edit after opening always takes a snapshot.
     */
    private var lastSnapshotTime = 0L

    /**
     * projectId 0 means a new project. Nothing is loaded, and the default project stays until the
     * first autosave returns an id.
     */
    init {
        if (projectId != 0L) {
            _uiState.update { it.copy(isLoading = true) }
            viewModelScope.launch {
                // If the load returns null, only the loading flag is cleared and the default empty
                // project is kept.
                val loaded = getProjectUseCase(projectId)
                _uiState.update {
                    if (loaded != null) {
                        // externalEdit is incremented whenever content is replaced other than by
                        // typing (load, undo, redo). onTextChanged never changes it.
                        it.copy(
                            project = loaded,
                            isLoading = false,
                            stats = TextAnalyzer.analyze(loaded.content),
                            externalEdit = it.externalEdit + 1
                        )
                    } else {
                        it.copy(isLoading = false)
                    }
                }
            }
        }
    }

    // region Заголовок / текст / заметки

    fun onTitleChanged(newTitle: String) {
        // Title and notes edits record no undo history. Only content has snapshots.
        _uiState.update { it.copy(project = it.project.copy(title = newTitle)) }
        scheduleAutosave()
    }

    fun onTextChanged(newText: String) {
        val current = _uiState.value.project.content
        // An unchanged value is ignored, so it neither records history, clears redo nor restarts
        // the autosave timer.
        if (newText == current) return
        // Снапшот для undo, но не чаще чем раз в 500 мс (группировка по времени)
        val now = System.currentTimeMillis()
        // Edits closer than 500 ms apart share one snapshot. Keys at 0, 200 and 400 ms store only
        // the text before the first key, so one undo reverts all three. A key at 900 ms starts a
        // new group.
        if (now - lastSnapshotTime > 500) {
            undoStack.addLast(current)
            if (undoStack.size > maxHistory) undoStack.removeFirst()
            lastSnapshotTime = now
        }
        // Any new edit drops the redo branch, which is why canRedo is set to false below.
        redoStack.clear()
        _uiState.update {
            it.copy(
                project = it.project.copy(content = newText),
                stats = TextAnalyzer.analyze(newText),
                canUndo = undoStack.isNotEmpty(),
                canRedo = false
            )
        }
        scheduleAutosave()
    }

    fun onNotesChanged(newNotes: String) {
        _uiState.update { it.copy(project = it.project.copy(notes = newNotes)) }
        scheduleAutosave()
    }

    // endregion

    // region Undo / Redo

    fun onUndo() {
        // With an empty stack, undo does nothing. The current text is pushed onto redo first, so
        // undo followed by redo returns to the same text.
        val prev = undoStack.removeLastOrNull() ?: return
        redoStack.addLast(_uiState.value.project.content)
        applyExternalContent(prev)
    }

    fun onRedo() {
        val next = redoStack.removeLastOrNull() ?: return
        // This mirrors onUndo. The text being replaced goes back onto the undo stack.
        undoStack.addLast(_uiState.value.project.content)
        applyExternalContent(next)
    }

    /**
     * Shared by undo and redo. It recomputes stats and both flags from the stacks after they have
     * been changed, then schedules a save of the restored text.
     */
    private fun applyExternalContent(content: String) {
        _uiState.update {
            it.copy(
                project = it.project.copy(content = content),
                stats = TextAnalyzer.analyze(content),
                canUndo = undoStack.isNotEmpty(),
                canRedo = redoStack.isNotEmpty(),
                externalEdit = it.externalEdit + 1
            )
        }
        scheduleAutosave()
    }

    // endregion

    // region Панель редактора

    fun onIncreaseFont() =
        _uiState.update { it.copy(fontSize = (it.fontSize + 2).coerceAtMost(34)) }

    /**
     * Both font handlers step the size by 2 and clamp it to 12..34. For example, 33 becomes 34 and
     * 13 becomes 12.
     */
    fun onDecreaseFont() =
        _uiState.update { it.copy(fontSize = (it.fontSize - 2).coerceAtLeast(12)) }

    /**
     * These view toggles only flip flags in the UI state and schedule no autosave.
     */
    fun onToggleSyllables() =
        _uiState.update { it.copy(showSyllables = !it.showSyllables) }

    fun onToggleRhymeHighlight() =
        _uiState.update { it.copy(showRhymeHighlight = !it.showRhymeHighlight) }

    fun onToggleInternalRhymes() =
        _uiState.update { it.copy(showInternalRhymes = !it.showInternalRhymes) }

    fun onToggleFocusMode() =
        _uiState.update { it.copy(focusMode = !it.focusMode) }

    fun onToggleNotes() =
        _uiState.update { it.copy(notesVisible = !it.notesVisible) }

    // endregion

    // region Рифмы

    /**
     * Ищет для слова сначала рифмы, затем синонимы,
     * и показывает оба списка вместе.
     */
    fun onFindRhymesFor(word: String) {
        // The trimmed word is both queried and shown. Blank input does nothing.
        val clean = word.trim()
        if (clean.isEmpty()) return

        // Old lists are cleared and the sheet is opened before the search starts, so the previous
        // word's results are never shown under the new word.
        _uiState.update {
            it.copy(
                isSearchingRhymes = true,
                rhymeQueryWord = clean,
                rhymeSuggestions = emptyList(),
                querySynonyms = emptyList(),
                rhymeSheetVisible = true,
                selectedRhyme = null
            )
        }
        // A lookup still running for an earlier word is cancelled, so it cannot overwrite these.
        rhymeJob?.cancel()
        rhymeJob = viewModelScope.launch {
            // Rhymes and synonyms are fetched one after another in the same coroutine, so both
            // lists appear together only after both calls return.
            val matches = findRhymesUseCase(clean)
            val synonyms = getSynonymsUseCase(clean)
            _uiState.update {
                it.copy(
                    rhymeSuggestions = matches,
                    querySynonyms = synonyms,
                    isSearchingRhymes = false
                )
            }
        }
    }

    fun onSelectRhyme(match: RhymeMatch) {
        _uiState.update { it.copy(selectedRhyme = match) }
    }

    /**
     * The last suggestions stay in state. Only the sheet's visibility and the selection are reset.
     */
    fun onDismissRhymeSheet() {
        _uiState.update { it.copy(rhymeSheetVisible = false, selectedRhyme = null) }
    }

    // endregion

    // region Автосейв

    /** Отложенное сохранение: каждый ввод сбрасывает таймер на 800 мс. */
    private fun scheduleAutosave() {
        // Each call cancels the pending job. Edits at 0, 300 and 700 ms therefore produce a single
        // save at about 1500 ms.
        autosaveJob?.cancel()
        autosaveJob = viewModelScope.launch {
            delay(800)
            saveNow()
        }
    }

    private suspend fun saveNow() {
        val current = _uiState.value.project
        // A project whose title, content and notes are all blank is not saved.
        if (current.title.isBlank() && current.content.isBlank() && current.notes.isBlank()) return

        // The default name replaces a blank title both in the saved copy and in state.
        val titleToSave = current.title.ifBlank { "Без названия" }
        val savedId = saveProjectUseCase(current.copy(title = titleToSave))
        // The returned id is written back, so a new project with id 0 carries its assigned id into
        // later saves.
        _uiState.update { state ->
            state.copy(project = state.project.copy(id = savedId, title = titleToSave))
        }
    }

    // endregion
}
