package app.ui

import kotlinx.coroutines.withContext

// loads the title in the background, shows it (empty when there is none) and then
// clears the flag
class LoadTitleCoroutine(
    private val item: Licence,
    private val resultState: x.T_2<ChannelSelection>,
    private val loadingState: x.T_2<String>,
    private val showName: x.T_2<Boolean>
) {
    suspend fun load()  {
        loadingState.setValue(
            withContext(w3.I_2.b) {
                readTitle(item, resultState)
            }
            ?: ""
        )
        // Cleared only after the title is stored; if readTitle throws, the flag stays set.
        showName.setValue(false)
    }
}
