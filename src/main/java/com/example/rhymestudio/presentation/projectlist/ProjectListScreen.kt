/*
 * Collects ProjectListViewModel's uiState and renders a header row (sort menu, import, trash), a
 * search field, folder chips, project cards and a floating button. Each user action is forwarded
 * to a view model method or to a navigation callback. Which dialog is open lives in remembered
 * local state: a non-null renameTarget or folderTarget, or a true newFolderOpen, draws its dialog
 * after the main Box. Import reads the picked document on Dispatchers.IO before handing the name
 * and text to the view model. Export waits for ExportManager's content Uri and then opens the
 * share chooser.
 */
package com.example.rhymestudio.presentation.projectlist

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.FileOpen
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.rhymestudio.domain.model.Project
import com.example.rhymestudio.presentation.common.AppContainer
import com.example.rhymestudio.presentation.common.SimpleViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * «Мои тексты»: поиск, сортировка, папки, карточки проектов с меню, импорт текстового файла и
 * новый текст. Экспорт уходит в системный диалог «Поделиться».
 */
@Composable
fun ProjectListScreen(
    container: AppContainer,
    onOpenProject: (Long) -> Unit,
    onCreateNew: () -> Unit,
    onOpenTrash: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The factory is used only when this ViewModelStoreOwner holds no ProjectListViewModel yet;
    // later compositions get the same instance. remember(container) only keeps the constructor
    // lambda stable across recompositions.
    val vm: ProjectListViewModel = viewModel(
        factory = SimpleViewModelFactory(
            remember(container) {
                {
                    ProjectListViewModel(
                        container.searchProjectsUseCase,
                        container.moveToTrashUseCase,
                        container.setPinnedUseCase,
                        container.renameProjectUseCase,
                        container.duplicateProjectUseCase,
                        container.getFoldersUseCase,
                        container.addFolderUseCase,
                        container.setProjectFolderUseCase,
                        container.saveProjectUseCase
                    )
                }
            }
        )
    )
    // The State holder itself is kept because ProjectListSortMenu takes it. state is the snapshot
    // this composition reads, and each new emission recomposes the screen.
    val uiState = vm.uiState.collectAsState()
    val state = uiState.value
    val context = LocalContext.current
    // The scope is tied to this composition and runs on its main-thread dispatcher. Import and
    // export coroutines launched here are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // This is kept as a MutableState rather than a delegate, so the same holder reaches
    // ProjectListSortMenu as well as the DropdownMenu.
    val sortMenuOpen = remember { mutableStateOf(false) }
    // A non-null value opens the rename dialog for that project. It uses plain remember, so an
    // open dialog is not restored after the activity is recreated.
    var renameTarget by remember { mutableStateOf<Project?>(null) }
    // A non-null value opens the folder picker for that project.
    var folderTarget by remember { mutableStateOf<Project?>(null) }
    var newFolderOpen by remember { mutableStateOf(false) }

    // The file's display name, without its last extension, becomes the title.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch {
            // Both the name lookup and the read run off the main thread. readText decodes as
            // UTF-8, and a null stream from the resolver leaves text null.
            val (name, text) = withContext(Dispatchers.IO) {
                displayName(context, uri) to
                    context.contentResolver.openInputStream(uri)?.bufferedReader()?.use { it.readText() }
            }
            // Nothing is imported when the stream could not be opened. name may be empty if the
            // provider gave no display name and the Uri has no last segment.
            if (text != null) vm.onImportText(name, text)
        }
    }

    // Sends ACTION_SEND with the Uri as EXTRA_STREAM. The read-grant flag lets the chosen app open
    // the FileProvider content Uri.
    fun share(uri: Uri, type: String) {
        val send = Intent(Intent.ACTION_SEND)
            .setType(type)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // createChooser shows the system picker every time instead of using a default app.
        context.startActivity(Intent.createChooser(send, "Поделиться"))
    }

    // A Box lets the floating button overlay the list at the bottom end.
    Box(modifier = modifier) {
        // Only navigation bar insets are applied here; this screen adds no status bar inset.
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.navigationBars)
                .padding(horizontal = 16.dp)
        ) {
            // weight(1f) lets the title take the leftover width and pushes the three icon buttons
            // to the end.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "Мои тексты",
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.headlineSmall,
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 8.dp)
                )
                // The Box anchors the sort DropdownMenu to its button.
                Box {
                    IconButton(onClick = { sortMenuOpen.value = true }) {
                        Icon(Icons.AutoMirrored.Filled.Sort, contentDescription = "Сортировка")
                    }
                    DropdownMenu(expanded = sortMenuOpen.value, onDismissRequest = { sortMenuOpen.value = false }) {
                        ProjectListSortMenu(vm, uiState, sortMenuOpen)
                    }
                }
                IconButton(onClick = { importLauncher.launch(arrayOf("text/*")) }) {
                    Icon(Icons.Filled.FileOpen, contentDescription = "Импорт")
                }
                IconButton(onClick = onOpenTrash) {
                    Icon(Icons.Filled.Delete, contentDescription = "Корзина")
                }
            }

            // The field shows state.searchQuery rather than local text, so each keystroke appears
            // only after the view model emits the new query.
            TextField(
                value = state.searchQuery,
                onValueChange = vm::onSearchQueryChanged,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Поиск по названию и тексту") },
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.surface,
                    unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )
            )

            // The first chip is selected while selectedFolderId is null. The last chip only opens
            // the new folder dialog and is never shown as selected.
            LazyRow(
                modifier = Modifier.padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                item {
                    FilterChip(
                        selected = state.selectedFolderId == null,
                        onClick = { vm.onFolderSelected(null) },
                        label = { Text("Все") }
                    )
                }
                // Chips are keyed by folder id so each keeps its identity when the list changes.
                items(state.folders, key = { it.id }) { folder ->
                    FilterChip(
                        selected = state.selectedFolderId == folder.id,
                        onClick = { vm.onFolderSelected(folder.id) },
                        label = { Text(folder.name) }
                    )
                }
                item {
                    FilterChip(selected = false, onClick = { newFolderOpen = true }, label = { Text("+ Папка") })
                }
            }

            // Checking isLoading keeps the empty message from flashing before the first result
            // arrives. The LazyColumn below is still composed, just empty.
            if (!state.isLoading && state.projects.isEmpty()) {
                Text(
                    text = "Пока нет текстов",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(vertical = 16.dp)
                )
            }
            // The bottom padding keeps the last card clear of the "new text" button.
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(bottom = 88.dp)
            ) {
                // Cards are keyed by project id, and pin toggles flip the project's current
                // isPinned. The export actions suspend while ExportManager writes the file on the
                // IO dispatcher, then share the Uri on the main thread. Delete moves the project
                // to the trash at once, with no confirmation step.
                items(state.projects, key = { it.id }) { project ->
                    ProjectCard(
                        project = project,
                        onOpen = { onOpenProject(project.id) },
                        onTogglePin = { vm.onPinProject(project.id, !project.isPinned) }
                    ) { menuOpen ->
                        ProjectCardMenu(
                            onTogglePin = { vm.onPinProject(project.id, !project.isPinned) },
                            onRenameRequest = { renameTarget = project },
                            onDuplicate = { vm.onDuplicate(project.id) },
                            onFolderRequest = { folderTarget = project },
                            onExportTxt = { scope.launch { share(container.exportManager.exportTxt(project), "text/plain") } },
                            onExportPdf = { scope.launch { share(container.exportManager.exportPdf(project), "application/pdf") } },
                            onDeleteRequest = { vm.onMoveToTrash(project.id) },
                            menuOpen = menuOpen
                        )
                    }
                }
            }
        }

        // Placed at the Box's bottom end with the same navigation bar inset as the column, plus 16
        // dp.
        ExtendedFloatingActionButton(
            onClick = onCreateNew,
            icon = { Icon(Icons.Filled.Add, contentDescription = null) },
            text = { Text("Новый текст") },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .windowInsetsPadding(WindowInsets.navigationBars)
                .padding(16.dp)
        )
    }

    // Confirm hands over the text as typed, blank included. TextInputDialog then calls onDismiss,
    // which clears renameTarget and removes the dialog.
    renameTarget?.let { project ->
        TextInputDialog(
            title = "Переименовать",
            initial = project.title,
            onConfirm = { vm.onRename(project.id, it) },
            onDismiss = { renameTarget = null }
        )
    }
    // The dialog starts empty; after onCreateFolder, its own onDismiss resets newFolderOpen.
    if (newFolderOpen) {
        TextInputDialog(
            title = "Новая папка",
            initial = "",
            onConfirm = { vm.onCreateFolder(it) },
            onDismiss = { newFolderOpen = false }
        )
    }
    // A folder is chosen by tapping an option, which assigns and closes in one step; the confirm
    // slot is empty and Отмена only closes. For example, with folders A and B the picker lists Без
    // папки, A, B.
    folderTarget?.let { project ->
        AlertDialog(
            onDismissRequest = { folderTarget = null },
            title = { Text("Папка для «${project.title}»") },
            text = {
                Column {
                    // null takes the project out of every folder.
                    (listOf(null) + state.folders).forEach { folder ->
                        TextButton(onClick = {
                            vm.onAssignFolder(project.id, folder?.id)
                            folderTarget = null
                        }) { Text(folder?.name ?: "Без папки") }
                    }
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { folderTarget = null }) { Text("Отмена") } }
        )
    }
}

/**
 * The whole card opens the project, but the pin and menu buttons consume their own taps, so
 * pressing them does not open it. Each card remembers its own menuOpen and passes it to the menu
 * content, the same holder the DropdownMenu reads.
 */
@Composable
private fun ProjectCard(
    project: Project,
    onOpen: () -> Unit,
    onTogglePin: () -> Unit,
    menu: @Composable ColumnScope.(MutableState<Boolean>) -> Unit,
) {
    val menuOpen = remember { mutableStateOf(false) }
    Card(
        onClick = onOpen,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = project.title,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium
                )
                // The preview is the first non-blank line, or empty when there is none. For
                // example, content made of an empty line, a line of spaces, then "Line one" shows
                // "Line one".
                Text(
                    text = project.content.lineSequence().firstOrNull { it.isNotBlank() }.orEmpty(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            IconButton(onClick = onTogglePin) { ProjectPinIcon(project) }
            Box {
                IconButton(onClick = { menuOpen.value = true }) {
                    Icon(Icons.Filled.MoreVert, contentDescription = "Меню")
                }
                DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                    menu(menuOpen)
                }
            }
        }
    }
}

/** Dialog with one text field; "Готово" hands its text on and closes the dialog. */
@Composable
private fun TextInputDialog(
    title: String,
    initial: String,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // The text is seeded from initial only when the dialog enters composition, and a changed
    // initial is ignored while the dialog stays open. Callers drop the dialog on dismiss, so the
    // next opening starts fresh.
    var text by remember { mutableStateOf(initial) }
    // There is no validation: onConfirm receives the text as is, and onDismiss runs after it.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { TextField(value = text, onValueChange = { text = it }, singleLine = true) },
        confirmButton = { TextButton(onClick = { onConfirm(text); onDismiss() }) { Text("Готово") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } }
    )
}

/**
 * Reads DISPLAY_NAME from the first row of the resolver query. It falls back to the Uri's last
 * path segment when the query returns no cursor, no row or a null name, and to an empty string
 * when that is null too.
 */
private fun displayName(context: Context, uri: Uri): String =
    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { if (it.moveToFirst()) it.getString(0) else null }
        ?: uri.lastPathSegment.orEmpty()
