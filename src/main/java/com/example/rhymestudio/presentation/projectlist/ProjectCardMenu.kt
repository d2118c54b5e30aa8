/*
 * Builds the entries of a project card's dropdown menu as a ColumnScope extension, so it is called
 * inside a dropdown's content lambda. The caller owns menuOpen and supplies seven callbacks. Each
 * item writes false to menuOpen and then invokes its own callback. Labels come from the small text
 * functions at the end of the file.
 */
package com.example.rhymestudio.presentation.projectlist

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

/**
 * Every item closes the menu before running its callback, so a callback that opens a dialog or
 * navigates never leaves the dropdown showing.
 */
@Composable
internal fun ColumnScope.ProjectCardMenu(
    onTogglePin: () -> Unit,
    onRenameRequest: () -> Unit,
    onDuplicate: () -> Unit,
    onFolderRequest: () -> Unit,
    onExportTxt: () -> Unit,
    onExportPdf: () -> Unit,
    onDeleteRequest: () -> Unit,
    menuOpen: MutableState<Boolean>,
) {
    DropdownMenuItem(text = { Text(pinText()) }, onClick = { menuOpen.value = false; onTogglePin() })
    DropdownMenuItem(text = { Text(renameText()) }, onClick = {
        menuOpen.value = false; onRenameRequest()
    })
    DropdownMenuItem(text = { Text(duplicateText()) }, onClick = {
        menuOpen.value = false; onDuplicate()
    })
    DropdownMenuItem(text = { Text(folderText()) }, onClick = {
        menuOpen.value = false; onFolderRequest()
    })
    DropdownMenuItem(text = { Text(exportTxtText()) }, onClick = {
        menuOpen.value = false; onExportTxt()
    })
    DropdownMenuItem(text = { Text(exportPdfText()) }, onClick = {
        menuOpen.value = false; onExportPdf()
    })
    // Only the delete item is styled apart, in the theme's error color and bold. This sets the
    // destructive action off from the six neutral ones above it.
    DropdownMenuItem(text = {
        Text(
            deleteText(),
            color = MaterialTheme.colorScheme.error,
            fontWeight = FontWeight.Bold
        )
    }, onClick = { menuOpen.value = false; onDeleteRequest() })
}

/**
 * The labels are plain non-composable functions that return fixed literal strings. They are not
 * read from Android resources, and being internal they can be reused anywhere in the module.
 */
internal fun pinText() = "Закрепить / открепить"

internal fun renameText() = "Переименовать"

internal fun duplicateText() = "Дублировать"

internal fun folderText() = "Папка"

internal fun exportTxtText() = "Экспорт в TXT"

internal fun exportPdfText() = "Экспорт в PDF"

internal fun deleteText() = "В корзину"
