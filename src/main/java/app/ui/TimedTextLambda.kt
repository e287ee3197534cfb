@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class TimedTextLambda(
    val changed: Int,
    val defaults: Int,
    val duration: Long,
    val text: String?
) : Function2<Any?, Int, Unit> {

     /**
      * changedFlags is ignored. The stored changed value, with its lowest bit set, goes through
      * updateChangedFlags.
      */
     override fun invoke(composer: Any?, changedFlags: Int) {
        Accounts.showLabel(text, duration, composer as Composer, updateChangedFlags(changed or 1), defaults)
    }
}
