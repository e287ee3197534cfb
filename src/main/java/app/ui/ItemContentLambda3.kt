/*
 * Draws one item's content from a Question. When the question has backgrounds, it draws a 56 dp
 * circle filled with this item's colour and bordered in translucent white. Otherwise it shows the
 * label through showLabel with the Boolean argument.
 */
package app.ui

import androidx.compose.foundation.layout.Box

import androidx.compose.foundation.layout.size

import androidx.compose.ui.graphics.Color

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ItemContentLambda3(
    private val state: Question,
    private val index: Int,
    private val label: String
) : Function3<Boolean, Composer, Int, Unit> {
    override fun invoke(
        p1: Boolean,
        p2: Composer,
        p3: Int
    ) {
        var flags = p3
        // When the caller gave no state for p1 (its low bits are 0), p1 is compared here and the
        // flags get 4 if it changed or 2 if it is the same.
        if ((flags and 14) == 0) {
            flags = flags or if (p2.changed(p1)) 4 else 2
        }
        // Drawing is skipped when the flags show nothing changed and the composer allows skipping.
        if ((flags and 91) == 18 && p2.skipping) {
            p2.skipToGroupEnd()
            return
        }
        val hints = state.backgrounds
        if (hints != null) {
            p2.startReplaceableGroup(880505403)
            val color = hints[index]
            val size = Modifier.size(56.dp)
            val shape = CircleShape
            p2.call {
                Box(
                    size.background(color, shape)
                        .border(2.dp, Color.White.copy(alpha = 0.7f), shape)
                )
            }
        } else {
            p2.startReplaceableGroup(880510079)
            p2.call { showLabel(label, p1) }
        }
        p2.endReplaceableGroup()
    }
}
