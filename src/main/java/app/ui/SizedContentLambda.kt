/*
 * Holds a scale and two Ints and, on invoke, calls showNumberTile with them through the composer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/** Recomposes [NumberSetting] with the arguments it was first called with. */
class SizedContentLambda(
    private val scale: Float,
    private val first: Int,
    private val second: Int,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        ignored: Int,
    ) {
        // Arguments go in as first, second, then scale, and the incoming Int is not used.
        composer.call { showNumberTile(first, second, scale) }
    }
}
