package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * Settings > Launcher's "Reset the launcher" card: it asks first ("Reset the launcher?", Reset or
 * Cancel); Reset starts the factory reset ([startFactoryReset]) and the card says so while it runs.
 */
@Composable
fun FactoryResetRow(context: Context) {
    val asking = remember { mutableStateOf(false) }
    GuideParser2.optionCard("Reset the launcher", if (started) "Resetting..." else "Wipes its settings and data") { asking.value = true }
    if (asking.value) SectionCard("Reset the launcher?", { asking.value = false }) {
        Column {
            GuideParser2.showText("This TV is taken off your account and all of the launcher's settings, profiles and data are wiped. It starts again as if newly installed.")
            GuideParser2.optionCard("Reset", null) { startFactoryReset(context); asking.value = false }
            GuideParser2.optionCard("Cancel", null) { asking.value = false }
        }
    }
}

/**
 * Starts the factory reset once: sets [started], then runs StartupTask kind 0 (unregister, then wipe
 * the app's data) on a thread of its own, as it waits up to six seconds for the account server.
 * A press while a reset is under way does nothing.
 */
fun startFactoryReset(context: Context) {
    if (started) return
    started = true
    Thread(StartupTask(context.applicationContext, 0), "factory-reset").start()
}
