@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** Body text of the settings dialogs. */
object DialogText {
    /**
     * One paragraph of [text] in the theme's text colour, [size] sp, across the dialog. [lineHeight]
     * is a packed TextUnit: 0, unspecified, keeps the font's own. [changed] and [defaults] are the
     * caller's Compose flags and are not read.
     */
    fun Paragraph(size: Int, changed: Int, defaults: Int, lineHeight: Long, text: String, composer: Composer) {
        composer.call {
            Text(
                text,
                Modifier.fillMaxWidth(),
                color = AppTheme.colors().text,
                fontSize = size.sp,
                lineHeight = TextUnit(lineHeight),
            )
        }
    }
}
