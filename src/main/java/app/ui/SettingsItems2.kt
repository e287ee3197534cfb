/*
 * Each kind yields one Settings row: kind 0 is the first card, kind 1 the port-forwarding note,
 * kind 2 the remote-access status line, kind 3 the reset card, and any other kind the version
 * heading. Card clicks go to a BackgroundTaskRunner built with 2 or 3 and the context.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.width
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.lazy.LazyItemScope

/** Rows of the Settings list: the RetroArch card, the remote-access notes, the
 *  two-step phone reset and the version heading. */
class SettingsItems2(private val context: Context, private val kind: Int) : Function3<LazyItemScope, Composer, Int, Unit> {
    /**
     * 0x51 is 1, 16 and 64 combined. Only the pattern where bit 16 alone is set allows skipping.
     */
    override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
        when (kind) {
            // When the flags masked with 0x51 equal 16 and p2.skipping holds, only p2.skipToGroupEnd() runs and no
            // card is drawn. Every branch below makes the same check.
            0 -> if ((p3 and 0x51) == 16 && p2.skipping) {
                p2.skipToGroupEnd()
            } else {
                p2.call { GuideParser2.optionCard("RetroArch", "Installed. Press OK to open it", modifier = Modifier.width(620f.dp), onClick = BackgroundTaskRunner(2, context)) }
            }
            1 -> if ((p3 and 0x51) == 16 && p2.skipping) {
                p2.skipToGroupEnd()
            } else {
                // The port is read from stored settings each time this row is composed, so the
                // note follows the current value.
                p2.call { InfoText(
                    "Lets you open the web remote from outside your home at http://hostname:" +
                        Preferences(context).getSettings().webPort +
                        ". Your router must forward that port to this TV. The page is not encrypted, so keep a strong PIN."
                ) }
            }
            2 -> if ((p3 and 0x51) == 16 && p2.skipping) {
                p2.skipToGroupEnd()
            } else {
                // Worked example: an empty message and no saved certificate give an empty s, so
                // the fallback text is shown. A message X and a saved certificate give "X  A
                // certificate is saved."
                val s = listOf(RemoteAccessStatus.message, if (app.HttpsSupport.isReady(context)) "A certificate is saved." else "")
                    .filter { it.length > 0 }
                    .joinToString("  ")
                p2.call { InfoText(
                    if (s.length == 0) "Needs the hostname below and router port 80 sent to this TV (the UPnP option above does that)." else s
                ) }
            }
            3 -> if ((p3 and 0x51) == 16 && p2.skipping) {
                p2.skipToGroupEnd()
            } else {
                p2.call { GuideParser2.optionCard("Reset the two-step phone", "The next sign-in from outside shows a new QR code", modifier = Modifier.width(620f.dp), onClick = BackgroundTaskRunner(3, context)) }
            }
            else -> if ((p3 and 0x51) == 16 && p2.skipping) {
                p2.skipToGroupEnd()
            } else {
                // An empty version name leaves the heading with a trailing space after the app
                // name.
                p2.call { GuideParser2.sectionHeader("Vistora TV " + AppInfo.getVersionName(context)) }
            }
        }
    }
}
