package app.ui

import androidx.compose.runtime.MutableState

/** OK on a folder row of an ItemRowRenderer list (kind 0): kind 2 puts the folder's [path] in [state], which opens it. */
class PathStateAction(private val path: String, private val state: MutableState<*>, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (state as MutableState<Any?>).value = path
    }
}
