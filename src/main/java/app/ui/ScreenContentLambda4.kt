/*
 * Dispatches a two-argument callback to CaptionText, PreviewCard or showRemoteImage, chosen by
 * kind, passing the stored label and content, the composer from the first argument, and a mask
 * made by q_2.Z from flags with bit 0 set.
 */
package app.ui

import J.l_2
import kotlin.jvm.internal.Lambda
import x.p_2
import x.q_2

class ScreenContentLambda4(val label: String, val content: l_2, val flags: Int, val kind: Int) : Lambda<Any>(2), Function2<Any, Any, Any> {
    override fun invoke(arg1: Any, arg2: Any): Any {
        val composer: p_2 = arg1 as p_2
        (arg2 as Number).toInt()
        // Kind 0 picks CaptionText and kind 1 picks PreviewCard; any other kind, negatives
        // included, falls through to showRemoteImage.
        when (kind) {
            0 -> {
                val changed: Int = q_2.Z(flags or 1)
                CaptionText(label, content, composer, changed)
            }
            1 -> {
                val changed: Int = q_2.Z(flags or 1)
                PreviewCard(label, content, composer, changed)
            }
            else -> {
                val changed: Int = q_2.Z(flags or 1)
                showRemoteImage(label, content, composer, changed)
            }
        }
        return Unit
    }
}
