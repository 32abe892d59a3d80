/*
 * Renders one grid cell as a template card: the grid position maps to a template index, which
 * decides whether the card is selected and which pick handler it gets.
 */
package com.elteren.dhframe

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** One template card in the template grid. [index] is the grid position; the card is
 *  built for the template index stored at that position in [items]. */
internal class TemplateGridItem(
    private val items: List<Int>,
    private val activity: MainActivity,
    private val onPicked: () -> Unit,
) {
    @Composable
    fun LazyGridItemScope.Item(index: Int) {
        val idx = items[index]
        val selected = idx == activity.tplIndex
        // Keyed on activity, idx and onPicked, so recomposition reuses one handler until the cell
        // shows a different template.
        val onClick = remember(activity, idx, onPicked) {
            TemplateScreenPick(activity, idx, onPicked)
        }
        activity.TemplateCard(index = idx, selected = selected, onClick = onClick)
    }
}
