/*
 * A suspend function object that reads the saved config and, when guide sources exist, starts one
 * full guide load as soon as any channel lacks a programme-cache entry.
 */
package app.ui

import android.content.Context
import kotlinx.coroutines.CoroutineScope

// Loads the guides when some channel has no cached programme yet.
class CleanupCoroutine(
    private val context: Context,
    private val channelList: ChannelList,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val required = FreeTvManager.loadConfig(Preferences(context.applicationContext))
        if (required.guides.isEmpty()) {
            return
        }
        for (channel in channelList.channels) {
            if (!FreeTvManager.programCache.containsKey(channel.cacheKey())) {
                FreeTvManager.loadGuides(context, required, channelList.channels, false)
                // Returning here stops the scan, so a single load covers every channel.
                return
            }
        }
    }
}
