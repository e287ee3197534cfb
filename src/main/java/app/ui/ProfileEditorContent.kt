/*
 * Renders the profile editor straight from states the caller owns: each row's click writes its
 * state, and because these are Compose states the form recomposes at once, so grown-up, all-apps,
 * allowed-hours, theme-mode and Settings rows appear or vanish as they change. No Profile exists
 * until Save: it checks the name, then the birthday, and puts the first problem in pendingChange.
 * If both pass, it copies every state into profile.copy, calls onSave and only then onDismiss.
 * Cancel and Delete never build a profile.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.GuideParser2.hintTextField
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.sectionHeader
import app.ui.GuideParser2.withFocusGroup
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The profile editor's body (ProfileScreens.profileEditor holds the states): one row per field,
 * then Save, Delete and Cancel. Save checks the name and the birthday, builds the profile from the states
 * and hands it to [onSave]. The grown-up, PIN, sections, apps and limits rows show when [isOwner]
 * (the main admin, or nobody, is editing: a kid's limits are set there; they showed only on the main
 * admin's own profile, [showAdminControls], whose sections rows set [hiddenTabs]). [adminMode] is handed
 * in by profileEditor; no use of it beyond what is read here is seen in the tree. [onCancel] is eg.kt's
 * onDelete and [confirming] its confirm (the Delete button); Cancel closes with [onDismiss], as eg.kt's.
 */
@Composable
fun ProfileEditorContent(
    isNew: Boolean, isOwner: Boolean, onCancel: () -> Unit, onDismiss: () -> Unit, showAdminControls: Boolean,
    profile: Profile, context: Context, shownSections: List<Pair<String, String>>, modifier: Modifier,
    name: MutableState<String>, avatar: MutableState<String>, hue: MutableIntState, birthDate: MutableState<String>,
    adult: MutableState<Boolean>, askPin: MutableState<Boolean>, tabs: SnapshotStateList<String>,
    allApps: MutableState<Boolean>, adminMode: MutableState<Boolean>, pinHash: MutableState<String>,
    showPinSetup: MutableState<Boolean>, maxVolume: MutableIntState, skin: MutableState<String>, maxAge: MutableIntState,
    dailyMinutes: MutableIntState, canSearch: MutableState<Boolean>, canLights: MutableState<Boolean>,
    hiddenTabs: SnapshotStateList<String>, bgMode: MutableState<String>, bgPictures: MutableState<List<String>>,
    showPicturePicker: MutableState<Boolean>, calendarUrl: MutableState<String>, icloudUser: MutableState<String>,
    icloudPassword: MutableState<String>, scheduleOn: MutableState<Boolean>, fromMinutes: MutableIntState,
    toMinutes: MutableIntState, pickedApps: SnapshotStateList<String>, showAppPicker: MutableState<Boolean>,
    settingsTabs: SnapshotStateList<String>, pendingChange: MutableState<String?>, onSave: (Profile) -> Unit,
    confirming: MutableState<Boolean>,
) {
    // Shared "On"/"Off" label for all the boolean rows below.
    val onOff = { on: Boolean -> if (on) "On" else "Off" }
    Column(
        modifier = Modifier.fillMaxWidth().padding(40.dp).background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
            .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
            .padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(if (isNew) "New profile" else "Edit profile", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        // Capped at 520 dp and weighted with fill = false, so the fields scroll inside the panel
        // and the button row below stays on screen however many rows the owner controls add.
        Column(
            Modifier.heightIn(max = 520.dp).weight(1f, fill = false).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            hintTextField(name.value, { name.value = it }, "Name", modifier.withFocusGroup())
            optionCard("Picture", avatar.value, modifier) {
                avatar.value = ProfileScreens.nextAfter(ProfileScreens.avatarEmojis, avatar.value)
            }
            // Picks the colour name at the hue's index in hues; a hue not in that list gives index
            // -1, and getOrElse turns that into an empty label instead of throwing.
            optionCard("Colour", ProfileScreens.colorNames.getOrElse(ProfileScreens.hues.indexOf(hue.intValue)) { "" }, modifier) {
                hue.intValue = ProfileScreens.nextAfter(ProfileScreens.hues, hue.intValue)
            }
            hintTextField(birthDate.value, { birthDate.value = it }, "Birthday (dd/mm/yyyy)", modifier)
            if (isOwner) {
                optionCard("Grown-up", onOff(adult.value), modifier) { adult.value = !adult.value }
                // Hiding these rows when Grown-up is off leaves askPin and pinHash as they were,
                // and Save still writes both.
                if (adult.value) {
                    optionCard("Ask for a PIN", onOff(askPin.value), modifier) { askPin.value = !askPin.value }
                    // Only raises showPinSetup; whoever reads that state shows the PIN setup, and
                    // the label switches once pinHash is no longer empty.
                    optionCard(if (pinHash.value.isEmpty()) "Set a PIN" else "Change the PIN", null, modifier) { showPinSetup.value = true }
                }

                sectionHeader("Sections")
                // The main admin's own profile keeps the sections it hides (hiddenTabs, as LauncherContent reads them), of
                // those this TV has, less Settings (SettingsListContent); another profile the ones it may open.
                val sectionIds = if (showAdminControls) hiddenTabs else tabs
                for ((id, label) in if (showAdminControls) TvInputScreens.filterTabsForTv(context, ProfileScreens.allSections) else shownSections) {
                    // Comparing with showAdminControls flips the meaning: on the admin's own
                    // profile an id in hiddenTabs shows Off (true != true); on another profile an
                    // id in tabs shows On (true != false).
                    optionCard(label, onOff((id in sectionIds) != showAdminControls), modifier) { if (id in sectionIds) sectionIds.remove(id) else sectionIds.add(id) }
                }
                // Reads tabs even on the admin's own profile, where the loop above edits
                // hiddenTabs; elsewhere, switching the Settings section on or off makes these rows
                // appear or vanish.
                if ("Settings" in tabs) {
                    sectionHeader("Settings pages")
                    for ((id, label) in ProfileScreens.pictureSections) {
                        optionCard(label, onOff(id in settingsTabs), modifier) {
                            if (id in settingsTabs) settingsTabs.remove(id) else settingsTabs.add(id)
                        }
                    }
                }

                sectionHeader("Apps")
                optionCard("All apps", onOff(allApps.value), modifier) { allApps.value = !allApps.value }
                // Only the chooser is hidden when All apps is on; pickedApps is still saved as it
                // stands.
                if (!allApps.value) {
                    optionCard("Choose apps", "${pickedApps.size} chosen", modifier) { showAppPicker.value = true }
                }

                sectionHeader("Limits")
                // Any value under 100 is a cap, e.g. 60 shows "60%"; 100 or more reads as no cap.
                optionCard("Loudest volume", if (maxVolume.intValue < 100) "${maxVolume.intValue}%" else "No limit", modifier) {
                    maxVolume.intValue = ProfileScreens.nextAfter(ProfileScreens.percentages, maxVolume.intValue)
                }
                // Zero minutes means no daily limit; any other value is shown as a count, e.g. "90
                // minutes".
                optionCard("Screen time each day", if (dailyMinutes.intValue != 0) "${dailyMinutes.intValue} minutes" else "No limit", modifier) {
                    dailyMinutes.intValue = ProfileScreens.nextAfter(ProfileScreens.durations, dailyMinutes.intValue)
                }
                optionCard("Film and series ratings", RatingFilter.describeLimit(maxAge.intValue), modifier) {
                    maxAge.intValue = ProfileScreens.nextAfter(RatingFilter.limitOptions, maxAge.intValue)
                }
                optionCard("Allowed hours", onOff(scheduleOn.value), modifier) { scheduleOn.value = !scheduleOn.value }
                // From and Until are hidden while the schedule is off, but fromMinutes and
                // toMinutes are still saved.
                if (scheduleOn.value) {
                    optionCard("From", H264Parser.formatMinutes(fromMinutes.intValue), modifier) {
                        fromMinutes.intValue = ProfileScreens.nextAfter(ProfileScreens.halfHourOffsets, fromMinutes.intValue)
                    }
                    optionCard("Until", H264Parser.formatMinutes(toMinutes.intValue), modifier) {
                        toMinutes.intValue = ProfileScreens.nextAfter(ProfileScreens.halfHourOffsets, toMinutes.intValue)
                    }
                }
                optionCard("Search button 🔍", onOff(canSearch.value), modifier) { canSearch.value = !canSearch.value }
                optionCard("Lights button 💡", onOff(canLights.value), modifier) { canLights.value = !canLights.value }
            }

            sectionHeader("Look")
            // An id that matches no preset, such as the "" added below, gives null and the "Same
            // as the TV" label.
            val theme = ThemePresets.presets.firstOrNull { it.id == skin.value }
            optionCard("Colour theme", theme?.label ?: "Same as the TV", modifier) {
                // Putting "" in front of the preset ids lets the cycle land on following the TV's
                // theme as well as on each preset.
                skin.value = ProfileScreens.nextAfter(listOf("") + ThemePresets.presets.map { it.id }, skin.value)
            }
            // The label uses both the mode and the count of chosen pictures, so it can change
            // after the picker runs even when the mode does not.
            optionCard("Background pictures", ProfileScreens.pictureModeLabel(bgPictures.value.size, bgMode.value), modifier) {
                bgMode.value = ProfileScreens.nextAfter(ProfileScreens.pictureModes, bgMode.value)
            }
            // Only the "chosen" mode has a picker; other modes keep bgPictures untouched.
            if (bgMode.value == "chosen") {
                optionCard("Choose pictures", "${bgPictures.value.size} chosen", modifier) { showPicturePicker.value = true }
            }

            sectionHeader("Calendar")
            hintTextField(calendarUrl.value, { calendarUrl.value = it }, "Calendar address (iCal)", modifier)
            hintTextField(icloudUser.value, { icloudUser.value = it }, "iCloud user", modifier)
            // Masked on screen; unlike the user and address, Save stores it untrimmed.
            hintTextField(icloudPassword.value, { icloudPassword.value = it }, "iCloud app password", modifier, isPassword = true)
        }
        // Holds Save's message for a bad name or birthday; a successful Save sets it back to null.
        pendingChange.value?.let { Text(it, color = AppTheme.colors().highlight, fontSize = 15.sp) }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            MenuButton("Save", "💾", Modifier.weight(1f), onClick = {
                val birth = birthDate.value.trim()
                // The field shows dd/MM/yyyy; the profile keeps the ISO date, or "" when empty.
                val iso = if (birth.isEmpty()) "" else runCatching {
                    // The pattern needs two-digit day and month, so "05/03/2015" becomes
                    // "2015-03-05", while "5/3/2015" or "2015-03-05" throws and leaves iso null.
                    LocalDate.parse(birth, DateTimeFormatter.ofPattern("dd/MM/yyyy")).toString()
                }.getOrNull()
                when {
                    // The name is checked first, so a blank name hides a bad birthday until the
                    // name is typed.
                    name.value.isBlank() -> pendingChange.value = "Type a name first."
                    iso == null -> pendingChange.value = "Type the birthday as dd/mm/yyyy."
                    else -> {
                        pendingChange.value = null
                        // copy keeps every field not named here from the profile being edited;
                        // toList gives the saved profile its own lists, so it does not hold the
                        // editor's snapshot lists.
                        onSave(profile.copy(
                            name = name.value.trim(), avatar = avatar.value, hue = hue.intValue, admin = adult.value,
                            tabs = tabs.toList(), apps = pickedApps.toList(), scheduleOn = scheduleOn.value,
                            fromMinutes = fromMinutes.intValue, toMinutes = toMinutes.intValue, pinHash = pinHash.value,
                            askPin = askPin.value, allApps = allApps.value, settingsTabs = settingsTabs.toList(),
                            bgMode = bgMode.value, bgPictures = bgPictures.value, maxVolume = maxVolume.intValue,
                            birthDate = iso, calendarUrl = calendarUrl.value.trim(), icloudUser = icloudUser.value.trim(),
                            icloudPassword = icloudPassword.value, canSearch = canSearch.value, canLights = canLights.value,
                            hiddenTabs = hiddenTabs.toList(), dailyMinutes = dailyMinutes.intValue, skin = skin.value,
                            maxAge = maxAge.intValue,
                        ))
                        // Runs only after onSave; a failed check returns without it, so the editor
                        // stays open and shows the message.
                        onDismiss()
                    }
                }
            })
            // As eg.kt's action bar: on an existing profile, when the main admin (or nobody) edits, Delete asks "Sure?" first,
            // then runs [onCancel] (eg.kt's onDelete) and closes.
            if (!isNew && isOwner) MenuButton(if (confirming.value) "Sure?" else "Delete", "🗑", Modifier.weight(1f), onClick = {
                if (confirming.value) { onCancel(); onDismiss() } else confirming.value = true
            })
            // Closes without calling onSave, so no profile is built and onSave never sees the
            // edits.
            MenuButton("Cancel", "✖", Modifier.weight(1f), onClick = onDismiss)
        }
    }
}
