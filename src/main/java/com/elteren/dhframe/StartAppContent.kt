/*
 * Draws the app's root surface, choosing between the editor scaffold and the activation screen
 * from the activity's state.
 */
package com.elteren.dhframe

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class StartAppContent(private val activity: MainActivity) {
    @Composable
    fun Content() {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            if (activity.editorScreen) activity.MainScaffold() else activity.ActivateScreen()
            // Drawn after either screen, so the export dialog overlays whichever one is showing.
            if (activity.exportActive) activity.ExportDialog()
        }
    }
}
