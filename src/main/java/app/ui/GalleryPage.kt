package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One gallery page (UiLambda case 8): the picture in [content], decoded off the main thread no
 * larger than the screen and fitted whole on black. The page stays black while the picture loads,
 * or when the file is not a picture.
 */
@Composable
fun GalleryPage(content: File, modifier: Modifier) {
    val picture by produceState<ImageBitmap?>(null, content) {
        value = withContext(Dispatchers.IO) { decodeScaledBitmap(content, 1f)?.asImageBitmap() }
    }
    Box(modifier.background(Color.Black), contentAlignment = Alignment.Center) {
        val image = picture
        if (image != null) {
            Image(image, content.name, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
        }
    }
}
