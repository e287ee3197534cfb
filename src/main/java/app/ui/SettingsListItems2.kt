/*
 * Draws one row of a lazy settings list as a Compose function object, and the index fixed at
 * construction chooses the row. Invoke receives the item scope, the composer and a change mask. It
 * skips the whole group when the mask says nothing changed. Otherwise it builds one
 * GuideParser2.optionCard with a title, a value label worked out from the settings, an optional
 * modifier and a click handler. Each handler gets the action callback, the settings and a numeric
 * code; most rows use SettingsUpdate2, while rows 26, 27 and the fallback use other handler
 * classes.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import java.util.Locale
import kotlin.jvm.internal.Lambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.GuideParser2.withFocusGroup
import androidx.compose.runtime.Composable

// Rows of the settings list; the index picks which row is drawn.
class SettingsListItems2(
    private val onAction: (LauncherSettings) -> Unit,
    private val settings: LauncherSettings,
    private val index: Int
) : Lambda<Unit>(3), Function3<LazyItemScope, Composer, Int, Unit> {

    /**
     * Takes the settings before the callback and forwards both, with the index, to the primary
     * constructor, so either argument order builds the same row.
     */
    constructor(
        settings: LauncherSettings,
        onAction: (LauncherSettings) -> Unit,
        index: Int
    ) : this(onAction, settings, index)

    /**
     * The i parameter is the change mask, not a row number, because the row comes from the index
     * field. The code each handler receives is separate from the row index: row 10 passes 3 and
     * row 16 passes 21.
     */
    override fun invoke(item: LazyItemScope, composer: Composer, i: Int) {
        // The card lambdas capture these local copies of the fields. Here modifier is the bare
        // Modifier companion, so modifier.width and Modifier.width in later rows start from the
        // same value.
        val modifier = Modifier
        val value = onAction
        val settings = settings
        // Nothing the row reads has changed, so its group is skipped.
        if ((i and 0x51) == 16 && composer.skipping) {
            // The test passes only for a mask with bit 0x10 set and bits 0x01 and 0x40 clear, and
            // only while the composer reports it can skip. For example, 0x10 can skip, but 0x11 or
            // 0x50 cannot.
            composer.skipToGroupEnd()
            return
        }
        // Rows 0 to 28 have their own branches, and any other index, including a negative one,
        // falls to the else branch.
        when (index) {
            0 -> {
                // The first row builds its 560 dp width inside a composable lambda that also
                // applies withFocusGroup, then calls it at once with the composer and 0 to get the
                // modifier. Row 1 uses the same width without the focus group.
                composer.call { GuideParser2.optionCard(
                    "Show all", null,
                    (@Composable { modifier.width(560.dp).withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0),
                    onClick = SettingsUpdate2(value, settings, 0)
                ) }
            }
            1 -> {
                composer.call { GuideParser2.optionCard(
                    "Hide all", null,
                    modifier.width(560.dp),
                    onClick = SettingsUpdate2(value, settings, 1)
                ) }
            }
            2 -> {
                // This label comes from AppTheme, not from the settings passed in.
                composer.call { GuideParser2.optionCard(
                    "Skin", AppTheme.colors().label,
                    onClick = SettingsUpdate2(value, settings, 4)
                ) }
            }
            3 -> {
                composer.call { GuideParser2.optionCard(
                    "Brightness",
                    settings.uiBrightness.let {
                        // Any value other than exactly 1 is shown as a percentage truncated toward
                        // zero, so 1.5 becomes "150%", while exactly 1 reads "Normal".
                        if (it != 1f) (it * 100).toInt().toString() + "%" else "Normal"
                    },
                    onClick = SettingsUpdate2(value, settings, 5)
                ) }
            }
            4 -> {
                // There are four bands: exactly 1 is "Normal", below 1 is "Softer", above 1 and
                // below 1.2 is "Higher", and 1.2 or more is "Highest". For example, 1.1 reads
                // "Higher".
                val c = settings.uiContrast
                composer.call { GuideParser2.optionCard(
                    "Contrast",
                    if (c == 1f) "Normal" else if (c < 1f) "Softer" else if (c < 1.2f) "Higher" else "Highest",
                    onClick = SettingsUpdate2(value, settings, 6)
                ) }
            }
            5 -> {
                composer.call { GuideParser2.optionCard(
                    "Colour",
                    settings.uiSaturation.let {
                        // The same rule as brightness applies, so 0.5 shows "50%" and 1 shows
                        // "Normal".
                        if (it != 1f) (it * 100).toInt().toString() + "%" else "Normal"
                    },
                    onClick = SettingsUpdate2(value, settings, 7)
                ) }
            }
            6 -> {
                // Zero is "Neutral", and otherwise the sign picks the word and the magnitude
                // follows, so -3 reads "Cooler 3" and 2 reads "Warmer 2".
                val w = settings.uiWarmth
                composer.call { GuideParser2.optionCard(
                    "Warmth", if (w == 0) "Neutral" else if (w < 0) "Cooler " + (-w) else "Warmer " + w,
                    onClick = SettingsUpdate2(value, settings, 8)
                ) }
            }
            7 -> {
                // Rows 7 and 10 take their modifier from CameraSaver.panelModifier instead of a
                // fixed width.
                composer.call { GuideParser2.optionCard(
                    "Photo frame", GuideParser2.onOffLabel(settings.screensaverEnabled),
                    CameraSaver.panelModifier(),
                    onClick = SettingsUpdate2(value, settings, 9)
                ) }
            }
            8 -> {
                composer.call { GuideParser2.optionCard(
                    "Memories first", GuideParser2.onOffLabel(settings.photoMemories),
                    onClick = SettingsUpdate2(value, settings, 10)
                ) }
            }
            9 -> {
                composer.call { GuideParser2.optionCard(
                    "Start after",
                    settings.screensaverDelayMinutes.toString() + " minutes with no remote use",
                    onClick = SettingsUpdate2(value, settings, 11)
                ) }
            }
            10 -> {
                composer.call { GuideParser2.optionCard(
                    "Time format", if (settings.use24Hour) "24-hour" else "12-hour",
                    CameraSaver.panelModifier(),
                    onClick = SettingsUpdate2(value, settings, 3)
                ) }
            }
            11 -> {
                composer.call { GuideParser2.optionCard(
                    "Rotate pictures as Home background", GuideParser2.onOffLabel(settings.backgroundRotates),
                    onClick = SettingsUpdate2(value, settings, 12)
                ) }
            }
            12 -> {
                // Values under 60 are shown in seconds. From 60 up the value is divided by 60 and
                // shown as minutes, with the plural "s" only from 120 up, so 60 reads as singular.
                val r = settings.rotateSeconds
                composer.call { GuideParser2.optionCard(
                    "Change picture every",
                    if (r < 60) r.toString() + " seconds"
                    else "${r / 60} minute${if (r >= 120) "s" else ""}",
                    onClick = SettingsUpdate2(value, settings, 13)
                ) }
            }
            13 -> {
                // Rows 13 to 18, 20 and 21 share a 620 dp width, which is wider than the 560 dp of
                // rows 0 and 1.
                composer.call { GuideParser2.optionCard(
                    "Receive casts", GuideParser2.onOffLabel(settings.castReceiver),
                    modifier.width(620.dp),
                    onClick = SettingsUpdate2(value, settings, 14)
                ) }
            }
            14 -> {
                composer.call { GuideParser2.optionCard(
                    "Mirroring from paired phones", GuideParser2.onOffLabel(settings.mirrorReceiver),
                    Modifier.width(620.dp),
                    onClick = SettingsUpdate2(value, settings, 15)
                ) }
            }
            15 -> {
                composer.call { GuideParser2.optionCard(
                    "Web remote page", GuideParser2.onOffLabel(settings.webEnabled),
                    Modifier.width(620.dp),
                    onClick = SettingsUpdate2(value, settings, 16)
                ) }
            }
            16 -> {
                composer.call { GuideParser2.optionCard(
                    "Keep the web page on all the time", GuideParser2.onOffLabel(settings.webAlwaysOn),
                    Modifier.width(620.dp),
                    onClick = SettingsUpdate2(value, settings, 21)
                ) }
            }
            17 -> {
                composer.call { GuideParser2.optionCard(
                    "Alert me about outside sign-ins", GuideParser2.onOffLabel(settings.signInAlerts),
                    Modifier.width(620.dp),
                    onClick = SettingsUpdate2(value, settings, 17)
                ) }
            }
            18 -> {
                composer.call { GuideParser2.optionCard(
                    "Control other apps from the web page", GuideParser2.onOffLabel(settings.adbControl),
                    Modifier.width(620.dp),
                    onClick = SettingsUpdate2(value, settings, 24)
                ) }
            }
            19 -> {
                composer.call { GuideParser2.optionCard(
                    "News on the Home screen", GuideParser2.onOffLabel(settings.newsTicker),
                    onClick = SettingsUpdate2(value, settings, 19)
                ) }
            }
            20 -> {
                composer.call { GuideParser2.optionCard(
                    "Let phones and web pages see the screen", GuideParser2.onOffLabel(settings.liveView),
                    Modifier.width(620.dp),
                    onClick = SettingsUpdate2(value, settings, 20)
                ) }
            }
            21 -> {
                composer.call { GuideParser2.optionCard(
                    "Live TV for an old TV's browser", GuideParser2.onOffLabel(settings.sharpPage),
                    Modifier.width(620.dp),
                    onClick = SettingsUpdate2(value, settings, 18)
                ) }
            }
            22 -> {
                composer.call { GuideParser2.optionCard(
                    "Live preview window", GuideParser2.onOffLabel(settings.livePreview),
                    onClick = SettingsUpdate2(value, settings, 25)
                ) }
            }
            23 -> {
                composer.call { GuideParser2.optionCard(
                    "Live channel buffer",
                    settings.liveBufferSeconds.toString() + " seconds",
                    onClick = SettingsUpdate2(value, settings, 26)
                ) }
            }
            24 -> {
                composer.call { GuideParser2.optionCard(
                    "Film and episode buffer",
                    settings.filmBufferSeconds.toString() + " seconds",
                    onClick = SettingsUpdate2(value, settings, 27)
                ) }
            }
            25 -> {
                // Removing a trailing ".0" shows whole values without a decimal, so 2.0 reads "2
                // seconds" while 2.5 stays "2.5 seconds".
                composer.call { GuideParser2.optionCard(
                    "Start playing after",
                    settings.startBufferSeconds.toString().removeSuffix(".0") + " seconds loaded",
                    onClick = SettingsUpdate2(value, settings, 28)
                ) }
            }
            26 -> {
                // This row and the next two use handler classes other than SettingsUpdate2, each
                // with its own small code: 1, 0 and 1.
                composer.call { GuideParser2.optionCard(
                    "Skip jump", settings.skipSeconds.toString() + " seconds",
                    onClick = SettingsUpdate(value, settings, 1)
                ) }
            }
            27 -> {
                composer.call { GuideParser2.optionCard(
                    "Remember where I stopped", GuideParser2.onOffLabel(settings.rememberPlace),
                    onClick = PlaybackToggleUpdate(value, settings, 0)
                ) }
            }
            28 -> {
                val sources = NewsFeeds.sources
                // The label is built from the stored news country together with the device
                // locale's country code.
                composer.call { GuideParser2.optionCard(
                    "News from", NewsFeeds.choiceLabel(settings.newsCountry, Locale.getDefault().country),
                    onClick = SettingsUpdate2(value, settings, 22)
                ) }
            }
            else -> {
                // Shares PlaybackToggleUpdate with row 27, and the two rows are told apart by code
                // 1 versus 0.
                composer.call { GuideParser2.optionCard(
                    "Play the next episode automatically",
                    GuideParser2.onOffLabel(settings.autoPlayNext),
                    onClick = PlaybackToggleUpdate(value, settings, 1)
                ) }
            }
        }
    }
}
