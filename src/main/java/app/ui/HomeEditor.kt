package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The Home editor's buttons and its list of Home entries (SetupItemLambda kinds 10 and 13). */
object HomeEditor {
    /**
     * A text button of the editor ("Done", "Back to the standard layout"); [selected] draws it in
     * the accent colour. A null [modifier] is a plain Modifier. [changed] and [defaults] are the
     * caller's Compose flags and are not read.
     */
    fun EditorButton(text: String, selected: Boolean, modifier: Modifier?, onClick: () -> Unit, composer: Composer, changed: Int, defaults: Int) {
        composer.call { editorButton(text, selected, modifier ?: Modifier, onClick) }
    }

    /**
     * The Home entries in order, [labels] one a row, each with buttons to move it one place up or
     * down ([onMove] gets its index and the index it goes to) and to take it off Home ([onRemove]
     * gets its index). [changed] is the caller's Compose flags and is not read.
     */
    fun TabItem(labels: List<*>, onMove: Function2<*, *, *>, onRemove: Function1<*, *>, composer: Composer, changed: Int) {
        @Suppress("UNCHECKED_CAST")
        val move = onMove as (Any?, Any?) -> Any?
        @Suppress("UNCHECKED_CAST")
        val remove = onRemove as (Any?) -> Any?
        composer.call {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                labels.forEachIndexed { index, label ->
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(label.toString(), Modifier.width(300.dp), color = AppTheme.colors().text, fontSize = 17.sp, maxLines = 1)
                        // The first entry can't go up and the last can't go down, so those
                        // buttons are left out.
                        if (index > 0) {
                            editorButton("\u25B2  Up", false, Modifier) { move(index, index - 1) }
                        }
                        if (index < labels.lastIndex) {
                            editorButton("\u25BC  Down", false, Modifier) { move(index, index + 1) }
                        }
                        editorButton("\u2715  Remove", false, Modifier) { remove(index) }
                    }
                }
            }
        }
    }

    /** Rounded text button, inverted while focused. */
    @Composable
    private fun editorButton(text: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
        val focused = remember { mutableStateOf(false) }
        // onFocusChanged sits before clickable so it sees the focus of the clickable's node.
        Box(
            modifier
                .onFocusChanged { focused.value = it.isFocused }
                .background(
                    when {
                        focused.value -> Color.White
                        selected -> AppTheme.colors().accent
                        else -> Color.White.copy(alpha = 0.1f)
                    },
                    RoundedCornerShape(12.dp),
                )
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 10.dp),
        ) {
            Text(text, color = if (focused.value) AppTheme.colors().background else Color.White, fontSize = 16.sp, maxLines = 1)
        }
    }
}
