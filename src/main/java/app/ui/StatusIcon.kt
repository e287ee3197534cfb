package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * A small round status dot: green when [on], dim grey when off, drawn on the caller's [Composer]
 * the lowered way. [defaults] has bit 0 set when [on] is left out (off) and bit 1 for
 * [modifier]; [changed] is the caller's and not read.
 */
fun StatusIcon(on: Boolean = false, modifier: Modifier = Modifier, composer: Composer, changed: Int = 0, defaults: Int = 0) {
    val lit = if (defaults and 1 != 0) false else on
    val mod = if (defaults and 2 != 0) Modifier else modifier
    composer.call {
        Box(mod.size(12.dp).background(if (lit) Color(0xFF4CAF50) else Color.White.copy(alpha = 0.3f), CircleShape))
    }
}
