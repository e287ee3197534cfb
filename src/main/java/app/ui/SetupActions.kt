package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.iptv.IptvClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The search-and-pick list's submit (ScreenEventLambda mode 1). */
internal object SetupActions {
    /**
     * Looks [text] up among the live channels of [account] (their names, case ignored): [busy] is
     * true while it runs and [status] tells how it went; [query] keeps the text, which is saved as
     * the account's last search ("last_search_<accountId>"), and [onResult] gets the channels found.
     * The status goes to [settings]' message too.
     */
    fun submit(
        scope: CoroutineScope,
        settings: AppSettings,
        account: IptvConfig,
        context: Context,
        accountId: String,
        text: String,
        onResult: (Any?) -> Any?,
        query: MutableState<Any?>,
        status: MutableState<Any?>,
        busy: MutableState<Any?>,
    ) {
        // One search at a time.
        if (busy.value == true) return
        val wanted = text.trim()
        query.value = wanted
        busy.value = true
        status.value = "Searching\u2026"
        Preferences(context).saveString("last_search_$accountId", wanted)
        scope.launch {
            val message = try {
                val found = withContext(Dispatchers.IO) { IptvClient(account).live() }.filter { it.name.contains(wanted, ignoreCase = true) }
                onResult(found)
                if (found.isEmpty()) "No channel is called \"$wanted\"" else "${found.size} found"
            } catch (e: Exception) {
                "Search failed: " + GuideParser2.describeError(e)
            }
            status.value = message
            settings.message = message
            busy.value = false
        }
    }
}
