/*
 * Builds Preferences from the context and a search result from the provider, then runs
 * CopyGameCoroutine on Dispatchers.IO via withContext.
 */
package app.ui

import kotlinx.coroutines.Dispatchers

import android.content.Context
import kotlinx.coroutines.withContext

class InitCoroutine(val context: Context, val provider: GamePlay) {
    suspend fun run() {
        val defaultList: List<*> = RetroArchLauncher.retroArchPackages
        val preferences = Preferences(context)
        val result = provider.toSearchResult()
        withContext(Dispatchers.IO) { CopyGameCoroutine(preferences, result, context).run() }
    }
}
