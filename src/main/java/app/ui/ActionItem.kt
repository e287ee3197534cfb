/*
 * Holds one actionable entry: optional title and subtitle plus a click callback.
 */
package app.ui

class ActionItem(
    val title: String?,
    val subtitle: String?,
    val onClick: () -> Unit
)
