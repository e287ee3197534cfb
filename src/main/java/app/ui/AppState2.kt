package app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.exoplayer.ExoPlayer

/** Process-wide UI state shared across screens. */
object AppState2 {
    var store: ExoPlayer? = null
    /** The currently selected item, or null. */
    val selectedItem = mutableStateOf<Any?>(null)
    val searchText = mutableStateOf("")
    var filterText by mutableStateOf("")

    /** Posts work to the main thread. */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The callback runs later on the main thread, not during this call. A null callback posts a
     * no-op.
     */
    fun showCallback(context: Context, callback: ((Context) -> Unit)?) {
        mainHandler.post { callback?.invoke(context) }
    }

    fun reset() {
        // The clear is posted, so selectedItem still holds its old value right after reset
        // returns.
        mainHandler.post { selectedItem.value = null }
    }
}
