/*
 * Each kind branch launches a system screen or changes a setting, then writes into status.
 * Depending on kind, status holds a message string, null, a timestamp, a counter, a boolean or a
 * speech helper. Every screen launch adds FLAG_ACTIVITY_NEW_TASK and catches failures with
 * runCatching, so startActivity errors become status messages. Kinds 4 and 7 both go through
 * statusText. Kind 8 posts a delayed test doorbell popup on the main looper.
 */
package app.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.compose.runtime.MutableState

/**
 * Click handlers for the settings shortcut rows. [kind] picks the action and
 * [status] receives what the row shows afterwards.
 */
class SettingsShortcutActions(
    private val context: Context,
    private val status: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {

    /**
     * The two-argument form fixes kind to 8, the delayed test-doorbell action.
     */
    constructor(status: MutableState<Any?>, context: Context) : this(context, status, 8)

    override fun invoke() {
        when (kind) {
            0 -> {
                // Opens the store listing; only a failure writes a message, and a success leaves
                // status as it was.
                val opened = runCatching {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.retroarch"))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                }
                if (opened.isFailure) {
                    status.value = "The Play Store isn't available. Install RetroArch from retroarch.com."
                }
            }

            1 -> {
                // Bluetooth settings come first, then the TV settings add-accessory screen, then
                // general settings as the last choice.
                val intents = listOf(
                    Intent("android.settings.BLUETOOTH_SETTINGS"),
                    Intent().setComponent(
                        ComponentName(
                            "com.android.tv.settings",
                            "com.android.tv.settings.accessories.AddAccessoryActivity",
                        ),
                    ),
                    Intent("android.settings.SETTINGS"),
                )
                // Tries each screen in turn and stops at the first one that opens.
                val opened = intents.any { intent ->
                    runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }.isSuccess
                }
                if (!opened) {
                    status.value = "Couldn't open the Bluetooth screen. Use the TV's Settings, Remotes & accessories."
                }
            }

            // Kinds 2 and 3 differ only in the settings action they open.
            2 -> openSettings(context, status, "android.settings.INTERNAL_STORAGE_SETTINGS")

            3 -> openSettings(context, status, "android.settings.WIRELESS_SETTINGS")

            // Kinds 4 and 7 behave the same: status becomes null when the overlay screen opened,
            // or a hint string when it didn't.
            4 -> status.value = statusText(context)

            5 -> {
                // status holds the time ten minutes ahead in epoch milliseconds (now + 600,000
                // ms), set before TimedTask starts.
                status.value = System.currentTimeMillis() + 600_000L
                TimedTask.start(context)
            }

            6 -> {
                Preferences(context).clearWatchData()
                status.value = "Cleared."
            }

            7 -> status.value = statusText(context)

            8 -> {
                status.value = "Go to another app or an HDMI input now. A test doorbell popup will appear over it."
                // The popup is dispatched after 10,000 ms, giving the user time to switch away as
                // the message asks.
                Handler(Looper.getMainLooper()).postDelayed(DispatchTask(6, context, BitmapSnapshot("Doorbell (test)", "This is a test. Nobody is at the door.", null)), 10_000L)
            }

            9 -> {
                val u = Preferences(context)
                // Flips the stored "weekly_on" flag: "1" becomes "0", and any other stored value
                // becomes "1".
                u.saveString("weekly_on", if (u.getStringOrEmpty("weekly_on") == "1") "0" else "1")
                // status must already hold a Number; raising it by one gives observers a changed
                // value after each flip.
                status.value = (status.value as Number).toInt() + 1
            }

            10 -> {
                // status must already hold a Boolean; the toggled value is stored first and then
                // passed to LaunchSetting.
                status.value = !(status.value as Boolean)
                LaunchSetting.setEnabled(context, status.value as Boolean)
            }

            else -> {
                (status.value as TextToSpeechHelper?)?.shutdown()
                // Every kind outside 0 to 10, negative ones included, ends here and reads the
                // sample story aloud, passing StepAction.secondStep to speak.
                val be = TextToSpeechHelper(context)
                be.speak(
                    "Once upon a time, in a quiet little wood, a sleepy fox " +
                        "said goodnight to the moon.",
                    StepAction.secondStep,
                )
                // The TextToSpeechHelper is kept in status so the next press can shut it down before starting
                // another.
                status.value = be
            }
        }
    }

    /** Opens the system settings screen named by [action]; when none opens, [status] says so. */
    private fun openSettings(context: Context, status: MutableState<Any?>, action: String) {
        val opened = runCatching { context.startActivity(Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        if (opened.isFailure) {
            status.value = "Couldn't open that screen. Use the TV's Settings."
        }
    }

    /**
     * Opens the screen where this app is allowed to show over other apps; gives the line the row
     * shows afterwards (null once the screen opened).
     */
    private fun statusText(context: Context): String? {
        val opened = runCatching {
            context.startActivity(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
        return if (opened.isSuccess) null else "Couldn't open that screen. Use the TV's Settings, Apps, Special app access."
    }
}
