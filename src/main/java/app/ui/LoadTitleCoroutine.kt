package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.withContext

// loads the title in the background, shows it (empty when there is none) and then
// clears the flag
class LoadTitleCoroutine(
    private val item: Licence,
    private val resultState: MutableState<ChannelSelection>,
    private val loadingState: MutableState<String>,
    private val showName: MutableState<Boolean>
) {
    suspend fun load()  {
        loadingState.setValue(
            withContext(Dispatchers.IO) {
                readTitle(item, resultState)
            }
            ?: ""
        )
        // Cleared only after the title is stored; if readTitle throws, the flag stays set.
        showName.setValue(false)
    }
}
