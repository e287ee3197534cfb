package app.ui

import androidx.compose.runtime.Composable

/**
 * One console of the system-files (BIOS) list: its name, and the files BiosRegistry lists for it,
 * the optional ones marked (ActionFunction kind 27), as the web page's export lists them.
 */
@Composable
fun BiosSystemRow(system: Channel) {
    @Suppress("UNCHECKED_CAST")
    val files = BiosRegistry.biosGroups[system.id] as List<ParamInfo>? ?: emptyList()
    GuideParser2.optionCard(system.name, files.joinToString(", ") { ActionFunction(27)(it) as String }, onClick = {})
}
