/*
 * Draws a filled pushpin icon whose tint and content description depend on project.isPinned. It
 * uses the primary color when pinned and onSurfaceVariant otherwise, and the description switches
 * between two fixed labels.
 */
package com.example.rhymestudio.presentation.projectlist

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.example.rhymestudio.domain.model.Project

@Composable
internal fun ProjectPinIcon(project: Project) {
    Icon(
        imageVector = Icons.Filled.PushPin,
        contentDescription = if (project.isPinned) "Открепить" else "Закрепить",
        tint = if (project.isPinned) MaterialTheme.colorScheme.primary
        else MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
