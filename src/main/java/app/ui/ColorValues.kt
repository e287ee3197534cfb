package app.ui

import androidx.compose.ui.graphics.Color

/**
 * Colour values for Java code, which can't name Color's packed value (Kotlin compiles its getter
 * under a mangled name). RandomStyle and RandomStyle2 keep their colour as this packed Long.
 */
object ColorValues {
    /** The packed 64-bit value of [color], a boxed Color, as Color(value.toULong()) reads it back. */
    @JvmStatic
    fun packed(color: Any?): Long = (color as Color).value.toLong()
}
