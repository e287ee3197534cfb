/*
 * Three Compose dialog bodies share one class: a private constructor stores a mode number and
 * seven untyped slots, and invoke casts those slots back according to the mode. Each public
 * constructor fixes the mode (0, 1 or 2) and puts its arguments into the slots in its own order.
 * invoke must read each slot with the type that constructor put there. Most clicks are handed to
 * small action objects that capture the states and callbacks they change, rather than lambdas
 * written inline.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.material3.Text
import kotlinx.coroutines.CoroutineScope
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.withFocusGroup

// Dialog content: mode 0 is the new folder dialog, 1 the lights panel, anything else the profile menu.
class ScreenContentLambda3 private constructor(
    private val mode: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val sixth: Any?,
    private val seventh: Any?,
) {
    /**
     * Each branch casts the slots back to the types its matching constructor stored. If a
     * constructor's slot order and these casts disagree, composition throws a ClassCastException.
     * Mode 2 is handled by the else branch.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (mode) {
            0 -> {
                // Slots for mode 0: first is showDialog, second to fourth are the target,
                // selection and result states, fifth is scope, sixth is folders and seventh is
                // name, as the constructor below assigns them.
                val name = seventh as MutableState<String>
                val scope = fifth as CoroutineScope
                val showDialog = first as MutableState<Boolean>
                val folders = sixth as NetShare
                val targetState = second as MutableState<*>
                val selectionState = third as MutableState<*>
                val resultState = fourth as MutableState<*>
                Column(
                    Modifier.width(520.dp)
                        .background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
                        .padding(22.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text("New folder", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    // The updater is remembered, so recomposition keeps the same instance bound to
                    // name.
                    GuideParser2.hintTextField(
                        name.value,
                        remember { TextFieldUpdater(name, 2) },
                        "Folder name",
                        Modifier.fillMaxWidth().withFocusGroup(),
                        imeAction = ImeAction.Done
                    )
                    // This StateAction is not remembered and is rebuilt on every recomposition
                    // with all seven captured values. The Cancel action below is remembered.
                    BrowserRow(
                        "Create",
                        "\uD83D\uDCBE",
                        onClick = StateAction(scope, name, showDialog, folders, targetState, selectionState, resultState, 2)
                    )
                    BrowserRow("Cancel", "\u21A9\uFE0F", onClick = remember { DismissAction(showDialog, 29) })
                }
            }
            1 -> {
                // A null homeAssistant changes the title, and every Home Assistant section below
                // is skipped.
                val homeAssistant = seventh as ListViewModel?
                val tapo = first as TapoConfig
                val lightSettings = second as HaConfig
                val onClose = third as () -> Unit
                val statuses = fourth as SnapshotStateMap<String, LightStatus>
                val scope = fifth as CoroutineScope
                val context = sixth as Context
                Column(
                    Modifier.width(780.dp)
                        .background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                        .padding(22.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        if (homeAssistant == null) "\uD83D\uDCA1  Lights" else "\uD83D\uDCA1  Lights and smart home",
                        color = Color.White,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Tapo devices appear only when the config is complete. Otherwise the empty
                    // list also hides the bulk on/off row and the error line.
                    val devices = if (tapo.isComplete) tapo.devices else emptyList()
                    // haItems falls back to an empty list when the model is null or its session
                    // value is null.
                    val haItems = homeAssistant?.session?.value ?: emptyList()
                    TvLazyColumn(
                        modifier = Modifier.heightIn(max = 330.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        content = LightListContent(devices, haItems, statuses, scope, tapo, homeAssistant, 5)
                    )
                    // First Tapo device that reports an error
                    val tapoError = devices.firstNotNullOfOrNull { device ->
                        statuses[device.id]?.error?.let { device.name + ": " + it }
                    }
                    // Only the first error is shown. With devices A (no error) and B (error
                    // "timeout"), the line reads "B: timeout".
                    if (tapoError != null) {
                        Text(tapoError, color = Color(0xFFFF8A8A), fontSize = 13.sp, maxLines = 3)
                    }
                    // A null session with an empty items text counts as still waiting. Once items
                    // holds text, that text is shown in red below.
                    if (homeAssistant != null && homeAssistant.session.value == null && homeAssistant.items.value.isEmpty()) {
                        Text("Asking Home Assistant...", color = AppTheme.colors().secondaryText, fontSize = 15.sp)
                    }
                    if (homeAssistant != null) {
                        val error = homeAssistant.items
                        if (error.value.isNotEmpty()) {
                            Text(error.value, color = Color(0xFFFF8A8A), fontSize = 15.sp)
                        }
                    }
                    // The bulk row needs at least two devices. Its two buttons differ only in the
                    // last ApplyFlagToAll argument.
                    if (devices.size > 1) {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            optionCard(
                                "All Tapo lights on",
                                null,
                                Modifier.weight(1f),
                                onClick = ApplyFlagToAll(devices, scope, tapo, statuses, 0)
                            )
                            optionCard(
                                "All Tapo lights off",
                                null,
                                Modifier.weight(1f),
                                onClick = ApplyFlagToAll(devices, scope, tapo, statuses, 1)
                            )
                        }
                    }
                    // playerLight is read from "player_light" only once, when this first enters
                    // composition. Later writes to that key elsewhere are not seen here until the
                    // composable is recreated.
                    val prefs = remember { Preferences(context.applicationContext) }
                    val showPlayerLightPicker = remember { mutableStateOf(false) }
                    val playerLight = remember { mutableStateOf(prefs.getStringOrEmpty("player_light")) }
                    // The light list is reloaded from preferences only when tapo or lightSettings
                    // change.
                    val lights = remember(tapo, lightSettings) { PairedDevices.loadDevices(prefs) }
                    // This row appears only when lightChoices returns more than one choice. The
                    // summary falls back to "Asks the first time" when the stored id matches none
                    // of them.
                    if (lightChoices(lights).size > 1) {
                        val current = lightChoices(lights).firstOrNull { it.id == playerLight.value }
                        val summary = current?.name ?: "Asks the first time"
                        optionCard(
                            "The \uD83D\uDCA1 button while watching",
                            summary,
                            Modifier.fillMaxWidth(),
                            onClick = remember { ToggleAction(showPlayerLightPicker, 6) }
                        )
                        if (showPlayerLightPicker.value) {
                            // The picker dialog stays open while showPlayerLightPicker is true.
                            // PinEntryHandler gets playerLight through an unchecked cast, which
                            // works at runtime because of type erasure.
                            LightPickerDialog(
                                lights,
                                playerLight.value,
                                PinEntryHandler(prefs, playerLight as MutableState<Any?>, showPlayerLightPicker, 0),
                                remember { ToggleAction(showPlayerLightPicker, 7) }
                            )
                        }
                    }
                    // The candidate list uses the same keys as lights above, so it is rebuilt
                    // under the same conditions.
                    val cinemaCandidates = remember(tapo, lightSettings) { filterChores("all", PairedDevices.loadDevices(prefs)) }
                    if (cinemaCandidates.isNotEmpty()) {
                        val showCinema = remember { mutableStateOf(false) }
                        // Settings are not remembered, so they are loaded again on every
                        // recomposition, and the summary tracks what is currently saved.
                        val settings = CinemaLights.load(prefs)
                        val count = cinemaCandidates.count { settings.lights.contains(it.id) }
                        // Only candidates whose id is in settings.lights are counted. Saved ids
                        // that are not candidates are ignored. For example: 0 gives "Off", 1 at
                        // level 40 gives "1 light, 40%", and 3 gives "3 lights, 40%".
                        val summary = if (count == 0) {
                            "Off"
                        } else {
                            val plural = if (count == 1) "" else "s"
                            "$count light$plural, ${settings.level}%"
                        }
                        optionCard(
                            "\uD83C\uDFAC Cinema lighting",
                            summary,
                            Modifier.fillMaxWidth(),
                            onClick = remember { ToggleAction(showCinema, 8) }
                        )
                        if (showCinema.value) {
                            CinemaLightingDialog(prefs, remember { ToggleAction(showCinema, 9) })
                        }
                    }
                    // Close calls the onClose callback the caller supplied directly, without
                    // wrapping it.
                    optionCard("Close", null, Modifier.fillMaxWidth(), onClick = onClose)
                }
            }
            else -> {
                // Slots for mode 2 follow the constructor's parameter order, from profile in first
                // to chooser in seventh.
                val profile = first as Profile
                val modifier = second as Modifier
                val onSwitchProfile = third as () -> Unit
                val onEdit = fourth as (() -> Unit)?
                val onClose = fifth as () -> Unit
                val picker = sixth as (Profile) -> Unit
                val chooser = seventh as MutableState<Boolean>
                Column(
                    Modifier.width(580.dp)
                        .background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                        .padding(22.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        Components.avatar(profile) + "  " + profile.name,
                        color = Color.White,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Only this first card adds withFocusGroup. The cards after it use the
                    // caller's modifier unchanged.
                    optionCard("Switch profile", null, modifier.withFocusGroup(), onClick = onSwitchProfile)
                    val pictures = profile.bgPictures
                    val backgroundMode = profile.bgMode
                    val title: String
                    val subtitle: String?
                    val onClick: () -> Unit
                    // When an edit callback is given, an "Edit profile" entry replaces the
                    // background-pictures entry, and the chooser row below is hidden.
                    if (onEdit != null) {
                        title = "Edit profile"
                        subtitle = null
                        onClick = onEdit
                    } else {
                        // The subtitle is built from the picture count and the background mode.
                        // The click action captures picker and profile.
                        subtitle = ProfileScreens.pictureModeLabel(pictures.size, backgroundMode)
                        onClick = ActionLambda2(17, picker, profile)
                        title = "Background pictures"
                    }
                    optionCard(title, subtitle, modifier, onClick = onClick)
                    // The chooser row appears only without an edit callback and when bgMode is
                    // exactly "chosen". With 4 pictures its subtitle reads "4 chosen".
                    if (onEdit == null && backgroundMode == "chosen") {
                        optionCard(
                            "Choose the pictures",
                            "${pictures.size} chosen",
                            modifier,
                            onClick = remember { SettingToggleAction(chooser as MutableState<Any?>, 17) }
                        )
                    }
                    optionCard("Close", null, modifier, onClick = onClose)
                }
            }
        }
    }

    /**
     * Mode 0 stores showDialog first and name last. The slot order differs from the parameter
     * order, so the casts in invoke must follow this mapping.
     */
    constructor(
        name: MutableState<String>,
        scope: CoroutineScope,
        showDialog: MutableState<Boolean>,
        folders: NetShare,
        targetState: MutableState<*>,
        selectionState: MutableState<*>,
        resultState: MutableState<*>,
    ) : this(
        0,
        showDialog,
        targetState,
        selectionState,
        resultState,
        scope,
        folders,
        name,
    )

    /**
     * Mode 1 puts homeAssistant in the seventh slot. lightSettings is used only as a remember key
     * for the light lists.
     */
    constructor(
        homeAssistant: ListViewModel?,
        tapo: TapoConfig,
        lightSettings: HaConfig,
        onClose: () -> Unit,
        statuses: SnapshotStateMap<String, LightStatus>,
        scope: CoroutineScope,
        context: Context,
    ) : this(
        1,
        tapo,
        lightSettings,
        onClose,
        statuses,
        scope,
        context,
        homeAssistant,
    )

    /**
     * Mode 2 stores its parameters in declared order, and invoke reaches it through the else
     * branch.
     */
    constructor(
        profile: Profile,
        modifier: Modifier,
        onSwitchProfile: () -> Unit,
        onEdit: (() -> Unit)?,
        onClose: () -> Unit,
        picker: (Profile) -> Unit,
        chooser: MutableState<Boolean>,
    ) : this(
        2,
        profile,
        modifier,
        onSwitchProfile,
        onEdit,
        onClose,
        picker,
        chooser,
    )
}
