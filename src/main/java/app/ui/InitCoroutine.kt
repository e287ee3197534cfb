/*
 * Builds Preferences from the context and a search result from the provider, then runs
 * CopyGameCoroutine on w3.I_2.b via withContext.
 */
package app.ui

import android.content.Context
import kotlinx.coroutines.withContext

class InitCoroutine(val context: Context, val provider: PlaceRecord) {
    suspend fun run() {
        val defaultList: List<*> = RetroArchLauncher.DefaultList
        val preferences = Preferences(context)
        val result = provider.toSearchResult()
        withContext(w3.I_2.b, CopyGameCoroutine(preferences, result, null, context))
    }
}
