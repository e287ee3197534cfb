package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/** List item content that shows the section title chosen by [kind] through [build]. */
internal fun sectionHeaders(kind: Int, build: @Composable (String) -> Unit): @Composable Any?.() -> Unit = {
  when (kind) {
    // A kind outside 0 to 5 matches no branch, so no title is drawn.
    0 -> build("TABS (HOME AND SETTINGS ARE ALWAYS THERE)")
    1 -> build("WHO")
    2 -> build("APPS")
    3 -> build("PARTS OF SETTINGS THEY CAN OPEN")
    4 -> build("HOME AND LOOK")
    5 -> build("SCREEN TIME")
  }
}

/** Places [build] in a plain [Column]. */
internal fun sectionColumn(build: @Composable ColumnScope.() -> Unit): @Composable Any?.() -> Unit = {
  Column { build() }
}
