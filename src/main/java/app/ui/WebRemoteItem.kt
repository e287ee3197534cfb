/*
 * Draws the body of one lazy list item that tells how to reach the web pages. Kind 0 shows the
 * settings page address, kind 1 the live channel page, and any other kind the key instructions for
 * the chosen chat provider. Text is drawn by GuideParser2.showText inside composer.call, and the
 * address comes from GuideParser2.localIpAddress.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

// Body of the web remote info items; kind picks the line that is shown
class WebRemoteItem(private val settings: LauncherSettings, private val kind: Int) :
    (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // nothing changed since the last composition: keep what is on screen
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        when (kind) {
            0 -> {
                // the address is looked up once and remembered
                composer.startReplaceableGroup(1708647)
                var remembered = composer.rememberedValue()
                // Composer.Empty marks a slot never written, so the lookup runs on first
                // composition and later passes reuse the stored result, even a null one.
                if (remembered === Composer.Empty) {
                    remembered = GuideParser2.localIpAddress()
                    composer.updateRememberedValue(remembered)
                }
                val ip = remembered as String?
                composer.endReplaceableGroup()
                composer.call {
                    GuideParser2.showText(
                        if (!settings.webEnabled) "The web remote page is turned off."
                        else if (ip != null) "Open http://$ip:${settings.webPort} on a phone or PC."
                        else "No network address found."
                    )
                }
            }
            1 -> {
                // Unlike kind 0, the address is looked up on every composition, and a missing one
                // is replaced by the words "this TV's address".
                val ip = GuideParser2.localIpAddress()
                composer.call {
                    GuideParser2.showText(
                        "On the other TV's web browser go to http://" + (ip ?: "this TV's address") + ":" +
                            settings.webPort + "/livetv to watch live channels. This TV must stay on."
                    )
                }
            }
            else -> composer.call { GuideParser2.showText(keyInstructions(ChatProvider.fromId(settings.aiProvider))) }
        }
    }
}
