/*
 * Renders the editor for one song project: EditorRoute gets an EditorViewModel keyed by project id
 * and passes it to EditorScreen. EditorScreen collects the ViewModel's uiState and draws the top
 * bar, stats, title, notes and lyric body, sending every edit and toggle back to the ViewModel.
 * The body keeps its own TextFieldValue so the caret survives recomposition. Every local change
 * (typing, a section tag, a picked rhyme) updates that value first and then pushes the full text
 * through onTextChanged. Focus mode hides everything except the body and a single exit button.
 */
package com.example.rhymestudio.presentation.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.example.rhymestudio.R
import com.example.rhymestudio.domain.analysis.SongStructure
import com.example.rhymestudio.domain.analysis.SyllableCounter
import com.example.rhymestudio.presentation.common.AppContainer
import com.example.rhymestudio.presentation.common.SimpleViewModelFactory
import com.example.rhymestudio.ui.theme.RhymeGroupColors

@Composable
fun EditorRoute(
    container: AppContainer,
    projectId: Long,
    defaultFontSize: Int,
    onBack: () -> Unit
) {
    // The creation lambda is remembered per container, project and default font size, and it only
    // runs when the ViewModel store has no instance for the key below.
    val createViewModel = remember(container, projectId, defaultFontSize) {
        {
            EditorViewModel(
                container.getProjectUseCase,
                container.saveProjectUseCase,
                container.findRhymesUseCase,
                container.getSynonymsUseCase,
                projectId,
                defaultFontSize
            )
        }
    }
    val viewModelFactory = SimpleViewModelFactory(createViewModel)
    // Keying by project id gives each project its own ViewModel in the owner's store; if an
    // instance for that key already exists it is returned and the factory, with its
    // defaultFontSize, is not used.
    val viewModel = viewModel<EditorViewModel>(key = "editor_$projectId", factory = viewModelFactory)
    EditorScreen(viewModel = viewModel, container = container, onBack = onBack)
}

@Composable
fun EditorScreen(
    viewModel: EditorViewModel,
    container: AppContainer,
    onBack: () -> Unit
) {
    // collectAsState recomposes the screen on each new EditorUiState emission.
    val state by viewModel.uiState.collectAsState()

    // Body text has its own TextFieldValue (cursor / selection) so rhyme inserts
    // can place the caret. It is rebuilt from the project content whenever the
    // loading state or the external-edit counter changes.
    var bodyValue by remember(
        state.isLoading,
        state.externalEdit
    ) {
        // A fresh TextFieldValue has its selection at index 0, so after each rebuild the caret
        // sits at the start of the text.
        mutableStateOf(TextFieldValue(text = state.project.content))
    }

    val accent = MaterialTheme.colorScheme.primary
    val structureColor = MaterialTheme.colorScheme.onSurfaceVariant
    // The transformation is rebuilt only when a highlight flag or one of the two theme colours
    // changes; container.engine is not a key, so a change to it alone does not rebuild it.
    val transformation = remember(
        state.showRhymeHighlight,
        state.showInternalRhymes,
        accent,
        structureColor
    ) {
        SongTextTransformation(
            container.engine,
            accent,
            structureColor,
            RhymeGroupColors,
            state.showRhymeHighlight,
            state.showInternalRhymes
        )
    }

    // Shared by the title and body fields so both blend into the background with no underline; the
    // notes field uses surfaceVariant colours instead.
    val transparentFieldColors = TextFieldDefaults.colors(
        focusedContainerColor = Color.Transparent,
        unfocusedContainerColor = Color.Transparent,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        cursorColor = MaterialTheme.colorScheme.primary
    )

    // The outer Box lets the focus-mode exit button float over the top-right corner of the column.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.statusBars)
        ) {
            if (!state.focusMode) {
                // Section tags are inserted here, not in the ViewModel: "[label]\n" is spliced in
                // at the caret of the local value, and the new text is then sent to onTextChanged,
                // leaving the caret after the tag's newline.
                EditorTopBar(
                    uiState = state,
                    onBack = onBack,
                    onUndo = viewModel::onUndo,
                    onRedo = viewModel::onRedo,
                    onToggleFocus = viewModel::onToggleFocusMode,
                    onToggleSyllables = viewModel::onToggleSyllables,
                    onToggleHighlight = viewModel::onToggleRhymeHighlight,
                    onToggleInternal = viewModel::onToggleInternalRhymes,
                    onToggleNotes = viewModel::onToggleNotes,
                    onDecreaseFont = viewModel::onDecreaseFont,
                    onIncreaseFont = viewModel::onIncreaseFont,
                    onInsertTemplate = { label ->
                        bodyValue = bodyValue.insert("[$label]\n")
                        viewModel.onTextChanged(bodyValue.text)
                    }
                )
            }

            // While loading only a spinner shows; bodyValue was built from the content present at
            // that time and is rebuilt once isLoading changes.
            if (state.isLoading) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                }
            } else {
                // Title and notes read from state and write straight to the ViewModel, because
                // unlike the body they keep no local selection.
                if (!state.focusMode) {
                    StatsBar(state)
                    TextField(
                        value = state.project.title,
                        onValueChange = { viewModel.onTitleChanged(it) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp),
                        textStyle = MaterialTheme.typography.headlineSmall.copy(
                            fontWeight = FontWeight.Bold
                        ),
                        placeholder = { Text(stringResource(R.string.editor_title_hint)) },
                        colors = transparentFieldColors,
                        singleLine = true
                    )
                    if (state.notesVisible) {
                        TextField(
                            value = state.project.notes,
                            onValueChange = { viewModel.onNotesChanged(it) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp, vertical = 4.dp),
                            textStyle = MaterialTheme.typography.bodySmall,
                            placeholder = {
                                Text(
                                    stringResource(R.string.editor_notes_hint),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            },
                            colors = TextFieldDefaults.colors(
                                focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                                unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent
                            )
                        )
                    }
                }

                // Gutter and body sit in one scrolling Row so the counts scroll with their lines;
                // weight(1f) gives this Row the height left between the header and the bottom bar.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                ) {
                    // The gutter stays hidden in focus mode even when syllable display is on.
                    if (state.showSyllables && !state.focusMode) {
                        SyllableGutter(text = bodyValue.text, fontSize = state.fontSize)
                    }
                    // The field shows bodyValue rather than state.project.content, so caret and
                    // selection are kept while typing; the ViewModel only ever receives plain
                    // text.
                    TextField(
                        value = bodyValue,
                        onValueChange = {
                            bodyValue = it
                            viewModel.onTextChanged(it.text)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp),
                        textStyle = MaterialTheme.typography.bodyLarge.copy(
                            fontSize = state.fontSize.sp,
                            lineHeight = (state.fontSize + 8).sp
                        ),
                        placeholder = { Text(stringResource(R.string.editor_body_hint)) },
                        colors = transparentFieldColors,
                        visualTransformation = transformation
                    )
                }

                if (!state.focusMode) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .windowInsetsPadding(WindowInsets.navigationBars)
                            .padding(8.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Sends the selection, or the letters around the caret, to
                        // onFindRhymesFor; the results come back through rhymeSheetVisible below.
                        TextButton(
                            onClick = {
                                viewModel.onFindRhymesFor(currentWord(bodyValue))
                            }
                        ) {
                            Text("↵↵")
                        }
                    }
                }
            }
        }

        // While the top bar is hidden this is the only way out of focus mode, so it is placed
        // below the status bar in the Box's top-right corner.
        if (state.focusMode) {
            IconButton(
                onClick = viewModel::onToggleFocusMode,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .windowInsetsPadding(WindowInsets.statusBars)
                    .padding(4.dp)
            ) {
                Text("⤡")
            }
        }
    }

    if (state.rhymeSheetVisible) {
        // Picking a word inserts it at the caret, adding a separating space if needed. It then
        // sends the new text to the ViewModel and only after that dismisses the sheet.
        RhymeSheet(
            state,
            viewModel::onSelectRhyme,
            { word ->
                bodyValue = bodyValue.insert(word, spaceBefore = true)
                viewModel.onTextChanged(bodyValue.text)
                viewModel.onDismissRhymeSheet()
            },
            viewModel::onDismissRhymeSheet
        )
    }
}

/**
 * The left side holds back, undo and redo, then a spacer, then the focus toggle and overflow menu
 * on the right. Every action is a callback from the caller; only the menu's open flag is held
 * here.
 */
@Composable
private fun EditorTopBar(
    uiState: EditorUiState,
    onBack: () -> Unit,
    onUndo: () -> Unit,
    onRedo: () -> Unit,
    onToggleFocus: () -> Unit,
    onToggleSyllables: () -> Unit,
    onToggleHighlight: () -> Unit,
    onToggleInternal: () -> Unit,
    onToggleNotes: () -> Unit,
    onDecreaseFont: () -> Unit,
    onIncreaseFont: () -> Unit,
    onInsertTemplate: (String) -> Unit
) {
    var menuOpen by remember { mutableStateOf(false) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack) { Text("←") }
        // Undo and redo are disabled whenever the state reports nothing to undo or redo.
        IconButton(onClick = onUndo, enabled = uiState.canUndo) { Text("⎌") }
        IconButton(onClick = onRedo, enabled = uiState.canRedo) { Text("↷") }
        // The weighted empty Box pushes the following buttons to the right edge.
        Box(modifier = Modifier.weight(1f))
        IconButton(onClick = onToggleFocus) { Text("⛶") }
        Box {
            IconButton(onClick = { menuOpen = true }) { Text("⋮") }
            DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                // The toggle items do not close the menu, so several options can be flipped in a
                // row, and each label reflects the current flag.
                DropdownMenuItem(
                    text = { MenuToggleLabel(stringResource(R.string.editor_toggle_syllables), uiState.showSyllables) },
                    onClick = { onToggleSyllables() }
                )
                DropdownMenuItem(
                    text = { MenuToggleLabel(stringResource(R.string.editor_toggle_highlight), uiState.showRhymeHighlight) },
                    onClick = { onToggleHighlight() }
                )
                DropdownMenuItem(
                    text = { MenuToggleLabel(stringResource(R.string.editor_toggle_internal), uiState.showInternalRhymes) },
                    onClick = { onToggleInternal() }
                )
                DropdownMenuItem(
                    text = { MenuToggleLabel(stringResource(R.string.editor_toggle_notes), uiState.notesVisible) },
                    onClick = { onToggleNotes() }
                )
                HorizontalDivider()
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.editor_font_increase)) },
                    onClick = { onIncreaseFont() }
                )
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.editor_font_decrease)) },
                    onClick = { onDecreaseFont() }
                )
                HorizontalDivider()
                // Each section item closes the menu before inserting, e.g. choosing Chorus inserts
                // "[Chorus]\n" at the caret.
                listOf("Intro", "Verse", "Chorus", "Bridge", "Outro").forEach { label ->
                    DropdownMenuItem(
                        text = { Text("[$label]") },
                        onClick = {
                            menuOpen = false
                            onInsertTemplate(label)
                        }
                    )
                }
            }
        }
    }
}

/**
 * An active toggle gets a leading marker character and the primary colour; an inactive one shows
 * the plain label in onSurface.
 */
@Composable
private fun MenuToggleLabel(label: String, active: Boolean) {
    Text(
        text = if (active) "\u2713 $label" else label,
        color = if (active) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
    )
}

/**
 * Lays out one row of counters from state.stats, using fixed labels. The syllable average is shown
 * to one decimal place, so 7.333 becomes "7.3", with the decimal separator set by the default
 * locale.
 */
@Composable
private fun StatsBar(state: EditorUiState) {
    val stats = state.stats
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        StatItem(stats.characters.toString(), "\u0441\u0438\u043c\u0432.")
        StatItem(stats.words.toString(), "\u0441\u043b\u043e\u0432")
        StatItem(stats.lines.toString(), "\u0441\u0442\u0440\u043e\u043a")
        StatItem("%.1f".format(stats.avgSyllablesPerLine), "\u0441\u043b\u043e\u0433/\u0441\u0442\u0440")
    }
}

/**
 * Shows the number in labelLarge, followed by the label in a smaller, muted style after a leading
 * space.
 */
@Composable
private fun StatItem(value: String, label: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = value,
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurface
        )
        Text(
            text = " $label",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * A narrow column of per-line syllable counts drawn beside the editor. Lines are
 * sized to the editor font so counts align with the corresponding text line; lines
 * without lyric text show no count.
 */
@Composable
private fun SyllableGutter(text: String, fontSize: Int) {
    // This must stay in step with the body field's textStyle, or the rows drift away from the
    // lines they count.
    val numberStyle = MaterialTheme.typography.bodyLarge.copy(
        fontSize = fontSize.sp,
        lineHeight = (fontSize + 8).sp
    )
    Column(
        modifier = Modifier
            .width(34.dp)
            .padding(start = 8.dp, top = 16.dp),
        horizontalAlignment = Alignment.End
    ) {
        // A Text is emitted for every line, blank ones included, so the nth row always matches the
        // nth line; a line that stripToLyric leaves blank still takes up a row, just an empty one.
        text.split("\n").forEach { line ->
            val lyric = SongStructure.stripToLyric(line)
            Text(
                text = if (lyric.isBlank()) "" else SyllableCounter.countInLine(lyric).toString(),
                style = numberStyle,
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
            )
        }
    }
}

/** The selected text, or the word the caret sits in. */
private fun currentWord(value: TextFieldValue): String {
    val text = value.text
    val sel = value.selection
    // When the selection is not collapsed, the selected text is returned trimmed, whatever
    // characters it holds.
    if (!sel.collapsed) return text.substring(sel.min, sel.max).trim()
    // The caret is clamped into the text before indexing.
    val cursor = sel.start.coerceIn(0, text.length)
    var start = cursor
    // In "go home" with the caret at 5, start walks back over 'o' and 'h' to 3 and end walks
    // forward to 7, giving "home"; apostrophes, hyphens and digits stop the scan, and a caret
    // between two spaces gives "".
    while (start > 0 && text[start - 1].isLetter()) start--
    var end = cursor
    while (end < text.length && text[end].isLetter()) end++
    return text.substring(start, end).trim()
}

/**
 * Inserts [toInsert] such that the caret ends up after it. When [spaceBefore] is set
 * and the insertion point is not preceded by whitespace, a leading space is added
 * so the word doesn't run into the preceding text.
 */
private fun TextFieldValue.insert(toInsert: String, spaceBefore: Boolean = false): TextFieldValue {
    val text = this.text
    val sel = this.selection
    // Only selection.start is used, so with a range selected the new text goes in before it and
    // the selected text stays.
    val start = sel.start.coerceIn(0, text.length)
    // In "la" with the caret at 2, inserting "day" with spaceBefore adds a space because 'a' is
    // not whitespace, giving "la day" with the caret at 6; at index 0 or after a space or newline
    // no space is added.
    val needsSpace = spaceBefore && start > 0 && !text[start - 1].isWhitespace()
    val inserted = (if (needsSpace) " " else "") + toInsert
    val newText = text.substring(0, start) + inserted + text.substring(start)
    return TextFieldValue(
        text = newText,
        selection = TextRange(start + inserted.length)
    )
}
