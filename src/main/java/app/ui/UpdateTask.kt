package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * "Save and update now" of the hostname (dynamic DNS) form, after UpdateAction has saved the form:
 * sends this home's public address to the hostname service at once, even when it hasn't changed,
 * and puts the outcome in [message]. [status] is the form's status line, cleared again when the
 * update is done; [enabled] is the form's switch (a Boolean): with it off the record is still
 * sent once, and the message says automatic updates stay off.
 */
internal class UpdateTask(
    private val prefs: Preferences,
    private val context: Context,
    private val status: MutableState<*>,
    private val enabled: MutableState<*>,
    private val message: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        val config = prefs.getDdnsConfig()
        message.value = when {
            !GuideParser2.isNetworkConnected(context) -> "This TV isn't connected to a network."
            // updateIfChanged stops at an unfilled form without a word, so it is said here.
            !config.isConfigured() -> "Fill in everything for " +
                (ProviderList.findProvider(config.provider)?.name ?: "the hostname service") + "."
            else -> try {
                DynDnsUpdater.updateIfChanged(prefs, true)
                // The address the hostname points at is looked up again to show the new one.
                DynDnsUpdater.fetchPublicIp(prefs)
                WeatherFetcher.internetStatus +
                    (if (enabled.value == true) "" else " Automatic updates are off.")
            } catch (e: Exception) {
                "The update didn't work: " + GuideParser2.describeError(e)
            }
        }
        (status as MutableState<Any?>).value = null
    }
}
