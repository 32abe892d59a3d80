/*
 * Runs as a coroutine body that sets the engine's preview to the dark flag given at construction.
 */
package com.elteren.dhframe

import kotlinx.coroutines.CoroutineScope

/** Coroutine body that switches the engine's preview between dark and light. */
internal class PreviewDarkSetter(
    private val activity: MainActivity,
    private val dark: Boolean,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.engine.setPreviewDark(dark)
    }
}
