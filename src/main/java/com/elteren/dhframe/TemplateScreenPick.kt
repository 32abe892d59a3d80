/*
 * A template card's click handler: selects its template on the activity, then reports the pick.
 */
package com.elteren.dhframe

internal class TemplateScreenPick(
    private val activity: MainActivity,
    private val idx: Int,
    private val onPicked: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        activity.tplIndex = idx
        onPicked()
    }
}
