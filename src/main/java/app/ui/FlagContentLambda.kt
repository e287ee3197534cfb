/*
 * When invoked, it calls CameraTab again with the stored expanded and enabled values, after
 * setting the lowest bit of the saved change flags and passing them through the Compose runtime's
 * internal updateChangedFlags, which the suppression makes callable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.internal.Lambda

/** Restart lambda that runs [CameraTab] again with the captured arguments. */
internal class FlagContentLambda(
    private val changed: Int,
    private val expanded: Boolean,
    private val enabled: Boolean,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        CameraTab(expanded, enabled, composer, updateChangedFlags(changed or 1))
    }
}
