package app.ui

import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import java.util.Arrays

/** Shared drawing styles. */
object Styles {
    /** Draws the content through the screen colour adjustment of [DisplayFilter]. */
    val dimLevel: ContentDrawScope.() -> Unit = {
        val scope = this
        // With the filter off, the content is drawn once with no layer or matrix.
        if (!DisplayFilter.isActive()) {
            scope.drawContent()
        } else {
            val fs = floatArrayOf(
                1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
            )
            // Saturation matrix
            val saturation = DisplayFilter.saturation.floatValue
            // After the fill, only the diagonal is 1: a 4x5 colour matrix stores row r,
            // column c at r*5+c, so the diagonal sits at 0, 6, 12 and 18.
            Arrays.fill(fs, 0, 20, 0.0f)
            fs[0] = 1.0f
            fs[12] = 1.0f
            fs[6] = 1.0f
            fs[18] = 1.0f
            // At saturation 1, `inverse` is 0 and the matrix stays identity. At saturation
            // 0, every colour row becomes (0.213, 0.715, 0.072), so red, green and blue
            // all get the same mix and the result is gray.
            val inverse = 1 - saturation
            val red = 0.213f * inverse
            val green = 0.715f * inverse
            val blue = inverse * 0.072f
            fs[0] = red + saturation
            fs[1] = green
            fs[2] = blue
            fs[5] = red
            fs[6] = green + saturation
            fs[7] = blue
            fs[10] = red
            fs[11] = green
            fs[12] = blue + saturation
            // Contrast, brightness and warmth matrix
            val contrast = DisplayFilter.contrast.floatValue
            val brightness = DisplayFilter.brightness.floatValue
            // The offset keeps mid-level 127.5 fixed when brightness is 1. For contrast
            // 1.2 it is -25.5, and 127.5 × 1.2 − 25.5 = 127.5.
            val offset = (1.0f - contrast) * 0.5f * 255.0f
            // Warmth tilts red up and blue down by equal parts. A setting of 1 gives red
            // ×1.06 and blue ×0.94, on top of `scale`.
            val warmth = DisplayFilter.warmth.floatValue * 0.06f
            val scale = contrast * brightness
            val fs1 = floatArrayOf(
                (warmth + 1.0f) * scale, 0.0f, 0.0f, 0.0f, offset,
                0.0f, scale, 0.0f, 0.0f, offset,
                0.0f, 0.0f, (1.0f - warmth) * scale, 0.0f, offset,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
            )
            // Product of the two matrices
            val m00 = fs[0] * fs1[0] + fs[1] * fs1[5] + fs[2] * fs1[10] + fs[3] * fs1[15]
            val m01 = fs[0] * fs1[1] + fs[1] * fs1[6] + fs[2] * fs1[11] + fs[3] * fs1[16]
            val m02 = fs[0] * fs1[2] + fs[1] * fs1[7] + fs[2] * fs1[12] + fs[3] * fs1[17]
            val m03 = fs[0] * fs1[3] + fs[1] * fs1[8] + fs[2] * fs1[13] + fs[3] * fs1[18]
            // The offset column is row 0 of `fs` times column 4 of `fs1`, plus `fs[4]`,
            // because a 4x5 matrix has an implied last row of 0 0 0 0 1. This means
            // `fs1`'s contrast, brightness and warmth act before `fs`'s saturation.
            val m04 = fs[0] * fs1[4] + fs[1] * fs1[9] + fs[2] * fs1[14] + fs[3] * fs1[19] + fs[4]
            val m10 = fs[5] * fs1[0] + fs[6] * fs1[5] + fs[7] * fs1[10] + fs[8] * fs1[15]
            val m11 = fs[5] * fs1[1] + fs[6] * fs1[6] + fs[7] * fs1[11] + fs[8] * fs1[16]
            val m12 = fs[5] * fs1[2] + fs[6] * fs1[7] + fs[7] * fs1[12] + fs[8] * fs1[17]
            val m13 = fs[5] * fs1[3] + fs[6] * fs1[8] + fs[7] * fs1[13] + fs[8] * fs1[18]
            val m14 = fs[5] * fs1[4] + fs[6] * fs1[9] + fs[7] * fs1[14] + fs[8] * fs1[19] + fs[9]
            val m20 = fs[10] * fs1[0] + fs[11] * fs1[5] + fs[12] * fs1[10] + fs[13] * fs1[15]
            val m21 = fs[10] * fs1[1] + fs[11] * fs1[6] + fs[12] * fs1[11] + fs[13] * fs1[16]
            val m22 = fs[10] * fs1[2] + fs[11] * fs1[7] + fs[12] * fs1[12] + fs[13] * fs1[17]
            val m23 = fs[10] * fs1[3] + fs[11] * fs1[8] + fs[12] * fs1[13] + fs[13] * fs1[18]
            val m24 = fs[10] * fs1[4] + fs[11] * fs1[9] + fs[12] * fs1[14] + fs[13] * fs1[19] + fs[14]
            val m30 = fs[15] * fs1[0] + fs[16] * fs1[5] + fs[17] * fs1[10] + fs[18] * fs1[15]
            val m31 = fs[15] * fs1[1] + fs[16] * fs1[6] + fs[17] * fs1[11] + fs[18] * fs1[16]
            val m32 = fs[15] * fs1[2] + fs[16] * fs1[7] + fs[17] * fs1[12] + fs[18] * fs1[17]
            val m33 = fs[15] * fs1[3] + fs[16] * fs1[8] + fs[17] * fs1[13] + fs[18] * fs1[18]
            val m34 = fs[15] * fs1[4] + fs[16] * fs1[9] + fs[17] * fs1[14] + fs[18] * fs1[19] + fs[19]
            // Results go back into `fs` only after all twenty are computed, since each
            // product still reads the original entries.
            fs[0] = m00
            fs[1] = m01
            fs[2] = m02
            fs[3] = m03
            fs[4] = m04
            fs[5] = m10
            fs[6] = m11
            fs[7] = m12
            fs[8] = m13
            fs[9] = m14
            fs[10] = m20
            fs[11] = m21
            fs[12] = m22
            fs[13] = m23
            fs[14] = m24
            fs[15] = m30
            fs[16] = m31
            fs[17] = m32
            fs[18] = m33
            fs[19] = m34
            val paint = androidx.compose.ui.graphics.Paint()
            val filter = androidx.compose.ui.graphics.ColorMatrixColorFilter(androidx.compose.ui.graphics.ColorMatrix(fs))
            paint.colorFilter = filter
            // Draws the content into a layer that carries the filter
            val drawScope = scope
            val canvas = drawScope.drawContext.canvas
            val width = drawScope.size.width
            val height = drawScope.size.height
            canvas.saveLayer(androidx.compose.ui.geometry.Rect(0.0f, 0.0f, width, height), paint)
            // The content must be drawn between `canvas.saveLayer` and `canvas.restore`, so that it
            // lands in the layer that holds the filtered paint.
            scope.drawContent()
            canvas.restore()
        }
    }
}
