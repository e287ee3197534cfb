@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
/*
 * Dispatches a two-argument callback to CaptionText, PreviewCard or showRemoteImage, chosen by
 * kind, passing the stored label and content, the composer from the first argument, and a mask
 * made by updateChangedFlags from flags with bit 0 set.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

class ScreenContentLambda4(val label: String, val content: Modifier, val flags: Int, val kind: Int) : Lambda<Any>(2), Function2<Any, Any, Any> {
    override fun invoke(arg1: Any, arg2: Any): Any {
        val composer: Composer = arg1 as Composer
        (arg2 as Number).toInt()
        // Kind 0 picks CaptionText and kind 1 picks PreviewCard; any other kind, negatives
        // included, falls through to showRemoteImage.
        when (kind) {
            0 -> {
                val changed: Int = updateChangedFlags(flags or 1)
                composer.call { CaptionText(label, content) }
            }
            1 -> {
                val changed: Int = updateChangedFlags(flags or 1)
                composer.call { PreviewCard(label, content) }
            }
            else -> {
                val changed: Int = updateChangedFlags(flags or 1)
                composer.call { showRemoteImage(label, content) }
            }
        }
        return Unit
    }
}
