package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Clears the sources, prepares the internal source when sources are enabled and the
 * configured source is empty or "internal", then reloads the sources on the IO dispatcher.
 */
class SourceLoader2(
    private val repository: LauncherSettings,
    private val sources: MutableState<List<DocumentReference>?>,
    private val sourceEnabled: MutableState<Boolean>,
    private val context: Context,
    private val config: Preferences
) {
    suspend fun load() {
        // Null is set first, so observers see the old list dropped while loading. If a later step
        // throws, it stays null.
        sources.value = null
        if (sourceEnabled.value) {
            val romSource = repository.romSource
            // An empty source setting counts as "internal".
            if (romSource.isEmpty() || romSource == "internal") {
                // Runs to completion before loadSources, so the load can see the prepared internal
                // source.
                withContext(Dispatchers.IO) { prepareInternalSource() }
            }
        }
        val loaded = withContext(Dispatchers.IO) { RetroArchLauncher.listRoms(context, config) }
        sources.value = loaded
    }
}
