/*
 * Runs on the IO dispatcher and decodes the image file, returning null if decoding fails. It keeps
 * the decoded image at full size and makes a 40-pixel-wide copy darkened by a black overlay. The
 * overlay's alpha is never below 0.35. When asked, it also adds a label built from the photo's age
 * in years.
 */
package app.ui

import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

// Loads the photo and a small dimmed copy of it, plus an optional "this day last year / N years ago" label.
suspend fun ThisDayThumbnail(imageFile: File, dimAmount: Float, showAnniversary: Boolean): ThisDayPair? =
    withContext(Dispatchers.IO) {
        val srcRaw = decodeScaledBitmap(imageFile, dimAmount) ?: return@withContext null
        val full = srcRaw.asImageBitmap()
        val w = 40
        // Keeps the aspect ratio. For example, 4000 by 3000 gives a height of 30, and the result
        // is never less than 1.
        val h = (srcRaw.height * w / srcRaw.width).coerceAtLeast(1)
        val eff = Math.max(dimAmount, 0.35f)
        // The mutable ARGB_8888 copy lets the Canvas draw the overlay onto it.
        val src = android.graphics.Bitmap.createScaledBitmap(srcRaw, w, h, true)
            .copy(android.graphics.Bitmap.Config.ARGB_8888, true)
        android.graphics.Canvas(src)
            .drawColor(android.graphics.Color.argb((eff * 255).toInt(), 0, 0, 0))
        val dim = src.asImageBitmap()
        val anni = if (showAnniversary) {
            Accounts.yearsSincePhotoDate(imageFile)?.let { y ->
                "\uD83D\uDCC5 " + if (y == 1) "This day last year" else "This day $y years ago"
            }
        } else null
        ThisDayPair(full, dim, anni)
    }
