/*
 * Holds a map, two composable lambdas, an item list, a selection callback, changed flags and a
 * kind, and on invocation renders TvInputScreens.TvInputList through the given Composer. The
 * stored values are cast to the string map, string list and TvInput callback types that
 * TvInputList takes. The changed flags are derived the same way as in the other composable
 * wrappers, by setting bit 0 before updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ListContentLambda(
    map: Map<String, Any?>,
    content: (Composer, Int) -> Unit,
    items: List<Any?>,
    trailer: (Composer, Int) -> Unit,
    onSelect: (Int) -> Unit,
    changed: Int,
    kind: Int,
) : (Composer, Int) -> Unit {
    private val map: Map<String, Any?>
    private val content: (Composer, Int) -> Unit
    private val items: List<Any?>
    private val trailer: (Composer, Int) -> Unit
    private val onSelect: (Int) -> Unit
    private val changed: Int
    private val kind: Int
    /**
     * Fields are assigned once here and never change afterwards.
     */
    init {
        this.map = map
        this.content = content
        this.items = items
        this.trailer = trailer
        this.onSelect = onSelect
        this.changed = changed
        this.kind = kind
    }
    override fun invoke(p0: Composer, p1: Int) {
        val changed = updateChangedFlags(this.changed or 0x1)
        when (kind) {
            // The generic casts are unchecked at runtime, so a mismatched map, list or lambda type
            // fails only when TvInputList uses the value.
            0 -> p0.call { TvInputScreens.TvInputList(map as Map<String, String>, content as (TvInput, String) -> Unit, items as List<String>, trailer as (TvInput, List<String>) -> Unit, onSelect as (TvInput) -> Unit) }
            else -> p0.call { TvInputScreens.TvInputList(map as Map<String, String>, content as (TvInput, String) -> Unit, items as List<String>, trailer as (TvInput, List<String>) -> Unit, onSelect as (TvInput) -> Unit) }
        }
    }
}
