package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the image at [path] on the IO dispatcher, at size 160, and publishes it to [target].
 * An empty path leaves [target] unchanged. A null result sets it to null.
 */
suspend fun PosterLoadJob(path: String, context: Context, target: MutableState<ImageBitmap?>) {
  // An empty path returns before any work, so target keeps whatever image it already held.
  if (path.length <= 0) return

  val cache = ImageCache.cache

  // Decoding runs off the main thread.
  val bitmap = withContext(Dispatchers.IO) {
    LogoLoadCoroutine(path, 160, context)
  }
  // A null result from the loader also clears target. This assignment runs after withContext
  // returns, on the caller's dispatcher.
  target.value = bitmap?.asImageBitmap()
}
