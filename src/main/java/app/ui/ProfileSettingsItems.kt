/*
 * Builds one row of a profile settings list as the content of a lazy list item, picking the row by
 * caseIndex. Every row reads the shared valueState, so that state must hold the type its case
 * casts to (Number, String or Boolean), or the cast throws. Taps and text edits go to action
 * objects built around the same valueState with a number code, and remember keeps each one across
 * recompositions.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda
import app.ui.GuideParser2.withFocusGroup
import app.ui.GuideParser2.optionCard
import androidx.compose.ui.text.input.ImeAction
import app.ui.GuideParser2.hintTextField

// One row of the profile settings list, chosen by caseIndex.
class ProfileSettingsItems(
  val style: Modifier,
  val valueState: MutableState<Any?>,
  val caseIndex: Int,
) : Lambda<Unit>(3), Function3<LazyItemScope, Composer, Int, Unit> {
  /**
   * The item scope and changed flags go unused; the row depends only on the constructor's fields.
   */
  override operator fun invoke(`$this$item`: LazyItemScope, `$composer`: Composer, `$changed`: Int) = `$composer`.call { content() }
  @Composable fun content() {
    // Shared by the volume and screen-time rows, which each show it for a different value.
    val noLimit = "No limit"
    val yes = "Yes"
    // Any caseIndex from 21 up, or below 0, falls to the Done row at the end.
    when (caseIndex) {
      0 -> {
        optionCard("⬅  Back to the list", null, style.withFocusGroup(), onClick = remember { ResetStateAction(valueState, 10) })
      }
      1 -> {
        optionCard("Use the main admin's PIN instead", null, style, onClick = remember { ResetStateAction2(valueState, 25) })
      }
      2 -> {
        // Under 100 shows a percentage (80 gives "80%"); 100 or more shows "No limit".
        val volume = (valueState.value as Number).toInt()
        optionCard("Loudest volume", if (volume < 100) "$volume%" else noLimit, style, onClick = remember { ResetStateAction2(valueState, 26) })
      }
      3 -> {
        // A stored id that matches no preset, or a preset with no label, shows "Same as the TV".
        val theme = ThemePresets.presets
          .firstOrNull { it.id == valueState.value as String }
        optionCard("Colour theme", theme?.label ?: "Same as the TV", style, onClick = remember { ResetStateAction2(valueState, 27) })
      }
      4 -> {
        optionCard("Film and series ratings", RatingFilter.describeLimit((valueState.value as Number).toInt()), style, onClick = remember { ResetStateAction2(valueState, 28) })
      }
      5 -> {
        // Zero minutes means no limit, so 0 shows "No limit" while 45 shows "45 minutes".
        val minutes = (valueState.value as Number).toInt()
        optionCard("Screen time each day", if (minutes != 0) "$minutes minutes" else noLimit, style, onClick = remember { ResetStateAction2(valueState, 29) })
      }
      6 -> {
        optionCard("Search button 🔍", if (valueState.value as Boolean) "On" else "Off", style, onClick = remember { SettingToggleAction(valueState, 0) })
      }
      7 -> {
        optionCard("Lights button 💡", if (valueState.value as Boolean) "On" else "Off", style, onClick = remember { SettingToggleAction(valueState, 1) })
      }
      8 -> {
        // The remembered StateSetter is cast to a String callback because hintTextField hands the
        // edited text to it.
        hintTextField(valueState.value as String, remember { StateSetter(valueState, 13) } as (String) -> Unit, "Name", style.withFocusGroup(), imeAction = ImeAction.Done)
      }
      9 -> {
        val avatar = valueState.value as String
        // A value starting with "img:" shows "A photo"; any other text is shown as it is.
        optionCard("Picture", if (avatar.startsWith("img:")) "A photo" else avatar, style, onClick = remember { SettingToggleAction(valueState, 2) })
      }
      10 -> {
        // A hue missing from hues gives indexOf -1, which coerceAtLeast turns into 0, so the first
        // colour name is shown rather than an index error.
        optionCard("Colour", ProfileScreens.colorNames.get(ProfileScreens.hues.indexOf((valueState.value as Number).toInt()).coerceAtLeast(0)), style, onClick = remember { SettingToggleAction(valueState, 3) })
      }
      11 -> {
        hintTextField(valueState.value as String, remember { StateSetter(valueState, 14) } as (String) -> Unit, "Date of birth, e.g. 14/03/2016 (optional)", style)
      }
      12 -> {
        optionCard("Ask for the PIN on this TV", if (valueState.value as Boolean) yes else "No: anyone can choose this profile", style, onClick = remember { SettingToggleAction(valueState, 4) })
      }
      13 -> {
        optionCard("Make main admin", if (valueState.value as Boolean) yes else "No", style, onClick = remember { SettingToggleAction(valueState, 5) })
      }
      14 -> {
        // The stored value is a count of minutes, shown in the form formatMinutes gives.
        optionCard("Until", H264Parser.formatMinutes((valueState.value as Number).toInt()), style, onClick = remember { SettingToggleAction(valueState, 6) })
      }
      15 -> {
        optionCard("Which apps", if (valueState.value as Boolean) "All apps" else "Only those chosen", style, onClick = remember { SettingToggleAction(valueState, 7) })
      }
      16 -> {
        hintTextField(valueState.value as String, remember { StateSetter(valueState, 15) } as (String) -> Unit, "Calendar address (webcal:// or https://, optional)", style)
      }
      17 -> {
        hintTextField(valueState.value as String, remember { StateSetter(valueState, 16) } as (String) -> Unit, "iCloud email for calendars (optional)", style)
      }
      18 -> {
        hintTextField(valueState.value as String, remember { StateSetter(valueState, 17) } as (String) -> Unit, "iCloud app-specific password", style, isPassword = true, imeAction = ImeAction.Done)
      }
      19 -> {
        optionCard("Only allow between set times", if (valueState.value as Boolean) "On" else "Off", style, onClick = remember { SettingToggleAction(valueState, 11) })
      }
      20 -> {
        optionCard("From", H264Parser.formatMinutes((valueState.value as Number).toInt()), style, onClick = remember { SettingToggleAction(valueState, 12) })
      }
      else -> {
        // Reuses code 16, which the Calendar address field passes to StateSetter rather than to
        // SettingToggleAction.
        optionCard("Done", null, style, onClick = remember { SettingToggleAction(valueState, 16) })
      }
    }
  }
}
