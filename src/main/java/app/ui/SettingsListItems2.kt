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
    private val onAction: (SettingsAction) -> Unit,
    private val settings: AppSettings,
    private val index: Int
) : Lambda<Unit>(3), Function3<LazyItemScope, Composer, Int, Unit> {

    /**
     * Same three fields in a different argument order, so callers can pass the settings first; it
     * only reorders and delegates.
     */
    constructor(
        settings: AppSettings,
        onAction: (SettingsAction) -> Unit,
        index: Int
    ) : this(onAction, settings, index)

    override fun invoke(item: LazyItemScope, composer: Composer, i: Int) {
        val modifier = Modifier
        val value = onAction
        val settings = settings
        // Nothing the row reads has changed, so its group is skipped.
        if ((i and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Any index outside 0 to 28 draws the auto-play row, so adding a row needs its own branch
        // before else.
        when (index) {
            0 -> {
                // Only the first row has its modifier passed through withFocusGroup.
                CameraSaver.optionCard(
                    "Show all", null,
                    (@Composable { modifier.width(560.dp).withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0), false,
                    SettingsUpdate2(value, settings, 0), composer, 54, 8
                )
            }
            1 -> {
                CameraSaver.optionCard(
                    "Hide all", null,
                    modifier.width(560.dp), false,
                    SettingsUpdate2(value, settings, 1), composer, 438, 8
                )
            }
            2 -> {
                // This label comes from SettingsStore, not from the settings passed in.
                CameraSaver.optionCard(
                    "Skin", AppTheme.colors().label, null, false,
                    SettingsUpdate2(value, settings, 4), composer, 6, 12
                )
            }
            3 -> {
                CameraSaver.optionCard(
                    "Brightness",
                    settings.uiBrightness.let {
                        // Exactly 1f reads "Normal". Any other value is scaled and truncated, so
                        // 0.85f shows "85%" and 1.257f shows "125%".
                        if (it != 1f) (it * 100).toInt().toString() + "%" else "Normal"
                    }, null, false,
                    SettingsUpdate2(value, settings, 5), composer, 6, 12
                )
            }
            4 -> {
                // Checks run in order: exactly 1f is "Normal", below 1f is "Softer", up to but not
                // including 1.2f is "Higher", and 1.2f or more is "Highest".
                val c = settings.uiContrast
                CameraSaver.optionCard(
                    "Contrast",
                    if (c == 1f) "Normal" else if (c < 1f) "Softer" else if (c < 1.2f) "Higher" else "Highest",
                    null, false,
                    SettingsUpdate2(value, settings, 6), composer, 6, 12
                )
            }
            5 -> {
                CameraSaver.optionCard(
                    "Colour",
                    settings.uiSaturation.let {
                        // Same scaling as brightness: 1f reads "Normal" and 0.6f shows "60%".
                        if (it != 1f) (it * 100).toInt().toString() + "%" else "Normal"
                    }, null, false,
                    SettingsUpdate2(value, settings, 7), composer, 6, 12
                )
            }
            6 -> {
                // The sign picks the word and only the magnitude is passed, so -3 and 3 show the
                // same number. Zero reads "Neutral".
                val w = settings.uiWarmth
                CameraSaver.optionCard(
                    "Warmth", if (w == 0) "Neutral" else if (w < 0) "Cooler " + (-w) else "Warmer " + w,
                    null, false,
                    SettingsUpdate2(value, settings, 8), composer, 6, 12
                )
            }
            7 -> {
                CameraSaver.optionCard(
                    "Photo frame", CameraSaver.onOffLabel(settings.screensaverEnabled),
                    CameraSaver.panelModifier(composer), false,
                    SettingsUpdate2(value, settings, 9), composer, 6, 8
                )
            }
            8 -> {
                CameraSaver.optionCard(
                    "Memories first", CameraSaver.onOffLabel(settings.photoMemories), null, false,
                    SettingsUpdate2(value, settings, 10), composer, 6, 12
                )
            }
            9 -> {
                CameraSaver.optionCard(
                    "Start after",
                    settings.screensaverDelayMinutes.toString() + " minutes with no remote use",
                    null, false,
                    SettingsUpdate2(value, settings, 11), composer, 6, 12
                )
            }
            10 -> {
                CameraSaver.optionCard(
                    "Time format", if (settings.use24Hour) "24-hour" else "12-hour",
                    CameraSaver.panelModifier(composer), false,
                    SettingsUpdate2(value, settings, 3), composer, 6, 8
                )
            }
            11 -> {
                CameraSaver.optionCard(
                    "Rotate pictures as Home background", CameraSaver.onOffLabel(settings.backgroundRotates), null, false,
                    SettingsUpdate2(value, settings, 12), composer, 6, 12
                )
            }
            12 -> {
                // Under 60 the value shows as seconds. From 60 it becomes whole minutes, so 45
                // shows "45 seconds", 90 shows "1 minute" (the spare 30 is dropped) and 120 shows
                // "2 minutes".
                val r = settings.rotateSeconds
                CameraSaver.optionCard(
                    "Change picture every",
                    if (r < 60) r.toString() + " seconds"
                    else "${r / 60} minute${if (r >= 120) "s" else ""}",
                    null, false,
                    SettingsUpdate2(value, settings, 13), composer, 6, 12
                )
            }
            13 -> {
                CameraSaver.optionCard(
                    "Receive casts", CameraSaver.onOffLabel(settings.castReceiver),
                    modifier.width(620.dp), false,
                    SettingsUpdate2(value, settings, 14), composer, 6, 8
                )
            }
            14 -> {
                CameraSaver.optionCard(
                    "Mirroring from paired phones", CameraSaver.onOffLabel(settings.mirrorReceiver),
                    Modifier.width(620.dp), false,
                    SettingsUpdate2(value, settings, 15), composer, 390, 8
                )
            }
            15 -> {
                CameraSaver.optionCard(
                    "Web remote page", CameraSaver.onOffLabel(settings.webEnabled),
                    Modifier.width(620.dp), false,
                    SettingsUpdate2(value, settings, 16), composer, 390, 8
                )
            }
            16 -> {
                CameraSaver.optionCard(
                    "Keep the web page on all the time", CameraSaver.onOffLabel(settings.webAlwaysOn),
                    Modifier.width(620.dp), false,
                    SettingsUpdate2(value, settings, 18), composer, 390, 8
                )
            }
            17 -> {
                CameraSaver.optionCard(
                    "Alert me about outside sign-ins", CameraSaver.onOffLabel(settings.signInAlerts),
                    Modifier.width(620.dp), false,
                    SettingsUpdate2(value, settings, 19), composer, 390, 8
                )
            }
            18 -> {
                CameraSaver.optionCard(
                    "Control other apps from the web page", CameraSaver.onOffLabel(settings.adbControl),
                    Modifier.width(620.dp), false,
                    SettingsUpdate2(value, settings, 21), composer, 390, 8
                )
            }
            19 -> {
                CameraSaver.optionCard(
                    "News on the Home screen", CameraSaver.onOffLabel(settings.newsTicker), null, false,
                    SettingsUpdate2(value, settings, 17), composer, 6, 12
                )
            }
            20 -> {
                CameraSaver.optionCard(
                    "Let phones and web pages see the screen", CameraSaver.onOffLabel(settings.liveView),
                    Modifier.width(620.dp), false,
                    SettingsUpdate2(value, settings, 23), composer, 390, 8
                )
            }
            21 -> {
                CameraSaver.optionCard(
                    "Live TV for an old TV's browser", CameraSaver.onOffLabel(settings.sharpPage),
                    Modifier.width(620.dp), false,
                    SettingsUpdate2(value, settings, 24), composer, 390, 8
                )
            }
            22 -> {
                CameraSaver.optionCard(
                    "Live preview window", CameraSaver.onOffLabel(settings.livePreview), null, false,
                    SettingsUpdate2(value, settings, 25), composer, 6, 12
                )
            }
            23 -> {
                CameraSaver.optionCard(
                    "Live channel buffer",
                    settings.liveBufferSeconds.toString() + " seconds",
                    null, false,
                    SettingsUpdate2(value, settings, 26), composer, 6, 12
                )
            }
            24 -> {
                CameraSaver.optionCard(
                    "Film and episode buffer",
                    settings.filmBufferSeconds.toString() + " seconds",
                    null, false,
                    SettingsUpdate2(value, settings, 27), composer, 6, 12
                )
            }
            25 -> {
                CameraSaver.optionCard(
                    "Start playing after",
                    settings.startBufferSeconds.toString().removeSuffix(".0") + " seconds loaded",
                    null, false,
                    SettingsUpdate2(value, settings, 28), composer, 6, 12
                )
            }
            26 -> {
                // This row and the playback toggle rows use other update classes, so their third
                // argument follows those classes' numbering, not SettingsUpdate2's.
                CameraSaver.optionCard(
                    "Skip jump", settings.skipSeconds.toString() + " seconds",
                    null, false,
                    SettingsUpdate(value, settings, 1), composer, 6, 12
                )
            }
            27 -> {
                CameraSaver.optionCard(
                    "Remember where I stopped", CameraSaver.onOffLabel(settings.rememberPlace),
                    null, false,
                    PlaybackToggleUpdate(value, settings, 0), composer, 6, 12
                )
            }
            28 -> {
                val sources = OptionCycle.sources
                CameraSaver.optionCard(
                    "News from", OptionCycle.describeChoice(settings.newsCountry, Locale.getDefault().country),
                    null, false,
                    SettingsUpdate2(value, settings, 22), composer, 6, 12
                )
            }
            else -> {
                CameraSaver.optionCard(
                    "Play the next episode automatically",
                    CameraSaver.onOffLabel(settings.autoPlayNext),
                    null, false,
                    PlaybackToggleUpdate(value, settings, 1), composer, 6, 12
                )
            }
        }
    }
}
