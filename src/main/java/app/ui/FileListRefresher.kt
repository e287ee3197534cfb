package app.ui

import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// While enabled, re-lists the files on the IO dispatcher every two seconds and
// updates the state only when the list of paths has changed.
suspend fun fileListRefresher(enabled: MutableState<Boolean>, files: MutableState<List<File>>) {
    // Returns before any scan when not granted, leaving files at its old value.
    if (!isGranted(enabled)) return
    var result = withContext(Dispatchers.IO) { scanDirectory(getIt()) }
    while (true) {
        val newPaths = result.map { it.path }
        val oldPaths = files.value.map { it.path }
        // Lists with the same paths in the same order leave the state unwritten; a reorder still
        // counts as a change.
        if (newPaths != oldPaths) files.value = result
        delay(2000L)
        // Rechecked after every pause, so losing the grant stops the loop before the next scan.
        if (!isGranted(enabled)) return
        result = withContext(Dispatchers.IO) { scanDirectory(getIt()) }
    }
}
