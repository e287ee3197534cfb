/*
 * Wraps the arguments of a VideoSearchOverlay call in a function object so the overlay can be
 * called again with the same state, theme, callbacks and label. Both variant values make the
 * identical call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ContentWrapperLambda(private val state: ContentState, private val theme: ThemeSpec, private val onClick: (Any?) -> Unit, private val label: String, private val onDismiss: (Any?) -> Unit, private val changed: Int, private val variant: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        // OR-ing 1 into the stored changed bits sets the lowest flag before the call is replayed
        // with the new composer.
        val flags = updateChangedFlags(this.changed or 1)
        if (variant == 0) {
            VideoSearchUi.VideoSearchOverlay(this.state, this.theme, this.onClick, this.label, this.onDismiss, composer, flags)
        } else {
            VideoSearchUi.VideoSearchOverlay(this.state, this.theme, this.onClick, this.label, this.onDismiss, composer, flags)
        }
    }
}
