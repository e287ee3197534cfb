package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the picture at [path] on the IO dispatcher and puts it into
 * [stateHolder]; an empty path leaves the state as it is.
 */
suspend fun loadPicture(path: String, context: Context, stateHolder: MutableState<ImageBitmap?>) {
    if (path.length <= 0) return
    val bitmap = withContext(Dispatchers.IO) {
        ControlyHub.load(context, path, 400)
    }
    // If the load returns null, the state becomes null, so an earlier picture is cleared.
    stateHolder.value = bitmap?.asImageBitmap()
}
