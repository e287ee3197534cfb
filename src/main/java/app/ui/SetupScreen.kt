/*
 * Draws one step of a setup wizard as a bordered, scrolling panel, emitting the column's layout
 * node by hand through the Composer with matched group calls. The ordinal of the SetupStep in
 * stepState picks the branch: welcome choices, a weather town search, clock and theme, admin
 * profile and PIN, IPTV login with free TV lists and apps, everyday settings, then a summary.
 * Fields and cards write into the MutableState holders passed in, which recomposes the panel;
 * setting changes leave through onSettingChanged and both exits go through finishWizard. A Next
 * card follows each step but Welcome and Done.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.layout.materializerOf
import androidx.compose.runtime.Applier
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.Updater
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.ExperimentalComposeUiApi
import app.ui.GuideParser2.withFocusGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.ImeAction

/**
 * Setup wizard panel. Every MutableState is read through value and cast, so each must hold what its step
 * expects: a SetupStep in stepState and a String in the text and status holders.
 */
class SetupScreen(
    private val stepState: MutableState<*>, private val settings: LauncherSettings, private val hasPinOrProfiles: Boolean,
    private val host: Preferences, private val onFinish: () -> Unit, private val pinState: MutableState<*>, private val profileName: MutableState<*>,
    private val townInput: MutableState<*>, private val scope: CoroutineScope, private val weatherStatus: MutableState<*>,
    private val weatherResults: MutableState<*>, private val onSettingChanged: (LauncherSettings) -> Unit, private val weatherTown: MutableState<*>,
    private val pinField: MutableState<*>, private val serverAddress: MutableState<*>, private val username: MutableState<*>,
    private val password: MutableState<*>, private val iptvStatus: MutableState<*>
) : (Any?, Any?) -> Any {
    /**
     * The composer and the changed bitmask arrive as Any because the class is a plain two-argument
     * function; they are cast back to Composer and Int before use.
     */
    override fun invoke(composerValue: Any?, changedValue: Any?): Any {
        val composer = composerValue as Composer
        val changed = (changedValue as Number).toInt()
        // Only skips when nothing changed and the composer allows skipping
        if ((changed and 0xb) != 2 || !composer.skipping) {
            // The group is keyed by the current step, so a change of step opens a different group
            // and the values remembered below, such as the setters and the web address, start
            // fresh for the new step instead of carrying over.
            composer.startMovableGroup(-983102173, stepState.value as SetupStep)
            val baseModifier = Modifier
            // The panel is 660dp wide and at most 500dp tall; taller step content scrolls through
            // the verticalScroll added below.
            val boxModifier = baseModifier.width(660f.dp).heightIn(max = 500f.dp)
            val panelColor = AppTheme.colors().panel
            val cornerRadius = 22f
            val backgroundModifier = boxModifier.background(panelColor, RoundedCornerShape(cornerRadius.dp))
            val contentColor = Color.White
            lateinit var scrollState: ScrollState
            // The scroll state is remembered so the scroll position survives recomposition of the
            // same step.
            composer.call { scrollState = rememberScrollState() }
            // Modifier order matters: background and border share the 22dp rounded shape, the
            // padding of 24dp sideways and 18dp vertically sits inside the border, and scrolling
            // is applied last so it moves the content inside that padding.
            val columnModifier = backgroundModifier.border(1f.dp, contentColor.copy(alpha = 0.22f), RoundedCornerShape(cornerRadius.dp)).padding(24f.dp, 18f.dp).verticalScroll(scrollState)
            // Children are stacked 7dp apart and aligned to the start edge; the column node built
            // below measures with this policy.
            val arrangement = Arrangement.spacedBy(7f.dp)
            // This group and the next open the column layout; they are closed, together with the
            // node and the step group, by the run of end calls at the bottom in reverse order.
            composer.startReplaceableGroup(-483455358)
            lateinit var measurePolicy: MeasurePolicy
            composer.call { measurePolicy = columnMeasurePolicy(arrangement, Alignment.Start) }
            composer.startReplaceableGroup(-1323940314)
            val keyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val nodeFactory = ComposeUiNode.Constructor
            val content = materializerOf(columnModifier)
            // The node can only be built under a UI applier; with any other applier invalidApplier
            // is called instead of building a node.
            if (composer.applier !is Applier<*>) {
                invalidApplier()
                throw NullPointerException()
            }
            // On first composition a new layout node is created from ComposeUiNode.Constructor; on
            // later passes the existing node is reused, so the settings below update it in place.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            // The measure policy and the composition locals are pushed onto the node; Updater.set
            // only applies a value when inserting or when it differs from the last one.
            Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The compound key hash is remembered and applied to the node only on insert or when
            // it changed, so a plain recomposition leaves it alone.
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                composer.updateRememberedValue(keyHash)
                composer.apply(keyHash, setKeyHash)
            }
            // The materializer applies columnModifier, with its size, background, border, padding
            // and scroll, to the node.
            composer.call { content(SkippableUpdater<ComposeUiNode>(composer)) }
            composer.startReplaceableGroup(2058660585)
            // The heading is the step's own title, shown for every step.
            composer.call { Text((stepState.value as SetupStep).title, color = contentColor, fontSize = 22.sp, fontWeight = FontWeight.Medium) }

            composer.startReplaceableGroup(1401723670)
            // Welcome and Done get no progress line and are left out of the count, so the total is
            // entries.size minus 2; with 7 entries, ordinal 3 reads "Step 3 of 5".
            if (stepState.value as SetupStep != SetupStep.Welcome && stepState.value as SetupStep != SetupStep.Done) {
                val progress = "Step " + (stepState.value as SetupStep).ordinal + " of " + (SetupStep.entries.size - 2) + "  \u00b7  Back goes to the step before"
                composer.call { InfoText(progress, AppTheme.colors().accent, 13) }
            }
            composer.endReplaceableGroup()

            val fullWidth = baseModifier.fillMaxWidth(1.0f)
            // firstItem is fullWidth plus the modifier from withFocusGroup, got by calling the
            // composable lambda directly with this composer; each step gives it to its first
            // control and fullWidth to the rest.
            val firstItem = (@Composable { fullWidth.withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0)
            // Next is the first control of a step with none of its own (Your profile on a TV already set up).
            var nextItem = fullWidth
            // Composer.Empty is what rememberedValue returns for a slot never written, so each
            // check against it builds a callback once, stores it, and reuses it on later passes of
            // the same step.
            val empty = Composer.Empty
            // Each branch opens its own keyed group, so the slot layout of one step never lines up
            // with another's; every start inside a branch is closed before the branch ends.
            when ((stepState.value as SetupStep).ordinal) {
                0 -> {
                    composer.startReplaceableGroup(504082685)
                    composer.call { InfoText(
                        "A few steps to set up your location, your own profile, your TV channels and the everyday settings. You can skip any step and change everything later in Settings.",
                        size = 16
                    ) }
                    composer.startReplaceableGroup(1401742406)
                    // The start callback calls cycleStep on stepState with 1 and is remembered in
                    // its own group.
                    var startAction = composer.rememberedValue()
                    if (startAction == empty) {
                        startAction = { cycleStep(stepState as MutableState<SetupStep>, 1) }
                        composer.updateRememberedValue(startAction)
                    }
                    val onStart = startAction as () -> Unit
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.optionCard("Start setting up", null, firstItem, onClick = onStart) }
                    // The skip callback is not remembered, so a new lambda is built on every pass;
                    // it hands finishWizard the PIN and name holders together with
                    // hasPinOrProfiles.
                    composer.call { GuideParser2.optionCard(
                        "Skip the setup", "You can run it later from Settings, This TV", fullWidth,
                        onClick = { finishWizard(host, onFinish, pinState as MutableState<String>, profileName as MutableState<String>, hasPinOrProfiles) }
                    ) }
                    composer.endReplaceableGroup()
                }

                1 -> {
                    composer.startReplaceableGroup(504578933)
                    composer.call { InfoText("Used for the weather on your Home screen. Type your town, then choose Find.") }
                    // The field is controlled: it shows the text in townInput and the remembered
                    // setter writes each edit back, which recomposes the field with the new text.
                    val town = townInput.value as String
                    composer.startReplaceableGroup(1401753194)
                    var townSetter = composer.rememberedValue()
                    if (townSetter == empty) {
                        townSetter = { v: String -> (townInput as MutableState<String>).value = v }
                        composer.updateRememberedValue(townSetter)
                    }
                    val onTownChange = townSetter as (String) -> Unit
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.hintTextField(town, onTownChange, "Your town or city", firstItem, imeAction = ImeAction.Done) }
                    // Find passes scope and the town, status and results holders to searchTown;
                    // the status and the result list shown below are read from those same holders.
                    composer.call { GuideParser2.optionCard(
                        "Find", null, fullWidth,
                        onClick = { searchTown(scope, townInput as MutableState<String>, weatherStatus as MutableState<String?>, weatherResults as MutableState<List<PlaceResult>>) }
                    ) }
                    composer.startReplaceableGroup(1401779595)
                    // The status line appears only while weatherStatus holds non-empty text.
                    if ((weatherStatus.value as String).length > 0) {
                        composer.call { InfoText(weatherStatus.value as String) }
                    }
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(1401782510)
                    // Each found place becomes a card labelled with its address line; choosing one
                    // calls pickTown with onSettingChanged, the current settings, that place and
                    // the holders.
                    for (place in weatherResults.value as List<PlaceResult>) {
                        composer.call { GuideParser2.optionCard(
                            place.toAddressLine, null, fullWidth,
                            onClick = { pickTown(onSettingChanged, settings, place, weatherTown as MutableState<String>, weatherResults as MutableState<List<PlaceResult>>, weatherStatus as MutableState<String>) }
                        ) }
                    }
                    composer.endReplaceableGroup()
                    val chosenTown = weatherTown.value as String
                    // While weatherTown is empty the saved settings.weatherPlace is shown instead;
                    // otherwise the text in weatherTown is shown.
                    val summary = "Weather is for: " + (if (chosenTown.length == 0) settings.weatherPlace else chosenTown)
                    composer.call { InfoText(summary, AppTheme.colors().accent) }
                    composer.endReplaceableGroup()
                }

                2 -> {
                    composer.startReplaceableGroup(506210308)
                    // Each settings card shows the current value and hands onSettingChanged and
                    // settings to a SettingsAction chosen by its number.
                    composer.call { GuideParser2.optionCard(
                        "24-hour clock", GuideParser2.onOffLabel(settings.use24Hour), firstItem,
                        onClick = SettingsAction(onSettingChanged, settings, 27)
                    ) }
                    composer.call { GuideParser2.optionCard(
                        "Colour theme", AppTheme.colors().label, fullWidth,
                        onClick = SettingsAction(onSettingChanged, settings, 28)
                    ) }
                    composer.endReplaceableGroup()
                }

                3 -> {
                    composer.startReplaceableGroup(506704603)
                    // With an existing PIN or profiles only a note is shown and nextItem becomes
                    // firstItem, so the Next card is this step's first control; both groups are
                    // closed inside this branch.
                    if (hasPinOrProfiles) {
                        composer.startReplaceableGroup(506728504)
                        composer.call { InfoText(
                            "This TV already has a PIN or profiles, so they stay as they are. Change them in Settings, Profiles.",
                            size = 16
                        ) }
                        nextItem = firstItem
                        composer.endReplaceableGroup()
                        composer.endReplaceableGroup()
                    } else {
                        composer.startReplaceableGroup(506921107)
                        composer.call { InfoText(
                            "The main admin is you: you can use everything, and your PIN protects Settings, grown-up profiles and the web remote. You can add the rest of the family later."
                        ) }
                        // The name field works like the town field, writing each edit through a
                        // remembered setter into profileName.
                        val name = profileName.value as String
                        composer.startReplaceableGroup(1401832824)
                        var nameSetter = composer.rememberedValue()
                        if (nameSetter == empty) {
                            nameSetter = { v: String -> (profileName as MutableState<String>).value = v }
                            composer.updateRememberedValue(nameSetter)
                        }
                        val onNameChange = nameSetter as (String) -> Unit
                        composer.endReplaceableGroup()
                        composer.call { GuideParser2.hintTextField(name, onNameChange, "Your name", firstItem, imeAction = ImeAction.Done) }
                        // Label and hint follow whether pinState is empty: empty gives "Choose
                        // your 4-digit PIN" with no hint, any PIN gives "PIN chosen ✓" with "OK
                        // changes it".
                        val pinLabel = if ((pinState.value as String).length == 0) "Choose your 4-digit PIN" else "PIN chosen \u2713"
                        val pinHint = if ((pinState.value as String).length == 0) null else "OK changes it"
                        composer.startReplaceableGroup(1401840307)
                        var pinAction = composer.rememberedValue()
                        if (pinAction == empty) {
                            // The PIN card only sets pinField to true; pinState is not written
                            // here.
                            pinAction = { (pinField as MutableState<Boolean>).value = true }
                            composer.updateRememberedValue(pinAction)
                        }
                        val onPin = pinAction as () -> Unit
                        composer.endReplaceableGroup()
                        composer.call { GuideParser2.optionCard(pinLabel, pinHint, fullWidth, onClick = onPin) }
                        // The warning shows only while no PIN has been chosen.
                        if ((pinState.value as String).length == 0) {
                            composer.call { InfoText(
                                "Without a PIN no profile is made, and anyone can open Settings.", AppTheme.colors().highlight
                            ) }
                        }
                        composer.endReplaceableGroup()
                        composer.endReplaceableGroup()
                    }
                }

                4 -> {
                    composer.startReplaceableGroup(507693038)
                    composer.call { InfoText("Use your own IPTV service, the Free TV lists, both, or neither for now.") }
                    composer.call { InfoText("IPTV login (from your provider)", AppTheme.colors().accent) }
                    // Server, username and password are three controlled fields, each with its own
                    // remembered setter; only the first gets firstItem and only the last uses
                    // ImeAction.Done.
                    val server = serverAddress.value as String
                    composer.startReplaceableGroup(1401855116)
                    var serverSetter = composer.rememberedValue()
                    if (serverSetter == empty) {
                        serverSetter = { v: String -> (serverAddress as MutableState<String>).value = v }
                        composer.updateRememberedValue(serverSetter)
                    }
                    val onServerChange = serverSetter as (String) -> Unit
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.hintTextField(server, onServerChange, "Server address", firstItem) }
                    val user = username.value as String
                    composer.startReplaceableGroup(1401857738)
                    var userSetter = composer.rememberedValue()
                    if (userSetter == empty) {
                        userSetter = { v: String -> (username as MutableState<String>).value = v }
                        composer.updateRememberedValue(userSetter)
                    }
                    val onUserChange = userSetter as (String) -> Unit
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.hintTextField(user, onUserChange, "Username", fullWidth) }
                    val secret = password.value as String
                    composer.startReplaceableGroup(1401860206)
                    var passwordSetter = composer.rememberedValue()
                    if (passwordSetter == empty) {
                        passwordSetter = { v: String -> (password as MutableState<String>).value = v }
                        composer.updateRememberedValue(passwordSetter)
                    }
                    val onPasswordChange = passwordSetter as (String) -> Unit
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.hintTextField(secret, onPasswordChange, "Password", fullWidth, true, ImeAction.Done) }
                    // Saving passes host, scope, the three login holders and iptvStatus to
                    // saveIptvLogin; the status below is read from iptvStatus and appears only
                    // when non-empty.
                    composer.call { GuideParser2.optionCard(
                        "Save and test the IPTV login", null, fullWidth,
                        onClick = { saveIptvLogin(host, scope, serverAddress as MutableState<String>, username as MutableState<String>, password as MutableState<String>, iptvStatus as MutableState<String>) }
                    ) }
                    composer.startReplaceableGroup(1401895670)
                    if ((iptvStatus.value as String).length > 0) {
                        composer.call { InfoText(iptvStatus.value as String, contentColor) }
                    }
                    composer.endReplaceableGroup()
                    composer.call { InfoText("Free TV channels, no sign-in needed", AppTheme.colors().accent) }
                    composer.call { InfoText(
                        "These channel lists are made by volunteers on the internet. Lumora doesn't run them, host any channel or check who has the right to show it. Channels can stop working or be blocked where you are. Only watch what you're allowed to. In the UK you need a TV Licence to watch or record live TV on any channel or service, including these. Switching a list on means you understand this.",
                        size = 13
                    ) }
                    // The free TV config is loaded from host on every pass of this step, so the
                    // on/off labels follow what is saved there.
                    val freeTv = FreeTvManager.loadConfig(host)
                    composer.startReplaceableGroup(1401907213)
                    for (list in StreamingCatalog.sources) {
                        val id = list.name
                        val enabled = freeTv.lists.contains(id)
                        val state = GuideParser2.onOffLabel(enabled)
                        // Each toggle captures enabled as computed on this pass, so
                        // toggleFreeTvList gets the state shown on the card; the lambda is rebuilt
                        // on each pass.
                        val toggle = { toggleFreeTvList(host, list.name, enabled) }
                        composer.call { GuideParser2.optionCard(list.name, state, fullWidth, onClick = toggle) }
                    }
                    composer.endReplaceableGroup()
                    composer.call { InfoText("Streaming apps to show (only to grown-ups)", AppTheme.colors().accent) }
                    // Streaming apps work the same way, but they are checked against
                    // freeTv.services by id and have no group of their own.
                    for (app in GuestSession2.catalog) {
                        val id = app.id
                        val enabled = freeTv.services.contains(id)
                        composer.call { GuideParser2.optionCard(
                            app.name, GuideParser2.onOffLabel(enabled), fullWidth,
                            onClick = { toggleFreeTvApp(host, app.id, enabled) }
                        ) }
                    }
                    composer.endReplaceableGroup()
                }

                5 -> {
                    composer.startReplaceableGroup(510263589)
                    // The screensaver subtitle gives the delay when it is on, so enabled with 10
                    // minutes reads "After 10 min"; otherwise it reads "Off".
                    composer.call { GuideParser2.optionCard(
                        "Photo screensaver",
                        if (settings.screensaverEnabled)
                            StringBuilder("After ").append(settings.screensaverDelayMinutes).append(" min").toString()
                        else "Off",
                        firstItem, onClick = SettingsAction(onSettingChanged, settings, 21)
                    ) }
                    composer.call { GuideParser2.optionCard(
                        "Sign out when nobody is using it", GuideParser2.onOffLabel(settings.autoLogout), fullWidth,
                        onClick = SettingsAction(onSettingChanged, settings, 22)
                    ) }
                    composer.call { GuideParser2.optionCard(
                        "Live preview in the TV guide", GuideParser2.onOffLabel(settings.livePreview), fullWidth,
                        onClick = SettingsAction(onSettingChanged, settings, 23)
                    ) }
                    composer.call { GuideParser2.optionCard(
                        "Bedtime mode for children", GuideParser2.onOffLabel(settings.bedtimeEnabled), fullWidth,
                        onClick = SettingsAction(onSettingChanged, settings, 24)
                    ) }
                    composer.call { GuideParser2.optionCard(
                        "Web remote on your phone or PC", GuideParser2.onOffLabel(settings.webEnabled), fullWidth,
                        onClick = SettingsAction(onSettingChanged, settings, 25)
                    ) }
                    composer.call { GuideParser2.optionCard(
                        "Let phones and PCs send video to this TV", GuideParser2.onOffLabel(settings.castReceiver), fullWidth,
                        onClick = SettingsAction(onSettingChanged, settings, 26)
                    ) }
                    composer.endReplaceableGroup()
                }

                6 -> {
                    composer.startReplaceableGroup(511905318)
                    // The summary is built line by line: weather, profile, IPTV, free TV, then a
                    // fixed closing line.
                    val builder = StringBuilder()
                    val town = weatherTown.value as String
                    val withWeather = builder.append("Weather: " + (if (town.length == 0) settings.weatherPlace else town) + "\n")
                    val profile: String
                    // The profile line reads "kept as it was" when the TV already had a PIN or
                    // profiles and "not made" without a PIN; otherwise it is the trimmed name, or
                    // "Me" when the name is blank, such as only spaces.
                    if (hasPinOrProfiles) {
                        profile = "kept as it was"
                    } else if ((pinState.value as String).length == 0) {
                        profile = "not made"
                    } else {
                        val trimmed = (profileName.value as String).trim()
                        profile = if (trimmed.length == 0) "Me" else trimmed
                    }
                    // IPTV counts as set up when the saved credentials are complete, and free TV
                    // when the loaded config has content.
                    val withIptv = withWeather.append("Your profile: " + profile + "\n")
                        .append("IPTV: " + (if (host.getIptvCredentials().isComplete) "set up" else "not set up") + "\n")
                    val summary = withIptv.append("Free TV: " + (if (FreeTvManager.loadConfig(host).hasContent) "set up" else "not set up") + "\n")
                        .append("Updates come from the Lumora server.").toString()
                    composer.call { InfoText(summary, contentColor,16) }
                    composer.startReplaceableGroup(1402010316)
                    // The web remote line is only shown when the web remote is on.
                    if (settings.webEnabled) {
                        composer.startReplaceableGroup(1402012271)
                        var address = composer.rememberedValue()
                        if (address == empty) {
                            val ip = GuideParser2.localIpAddress()
                            address = if (ip != null) {
                                StringBuilder("http://").append(ip).append(":").append(settings.webPort).toString()
                            } else {
                                null
                            }
                            composer.updateRememberedValue(address)
                        }
                        val remoteAddress = address as String?
                        composer.endReplaceableGroup()
                        // Without an address the text points to Settings, Web Remote instead.
                        composer.call { InfoText(
                            "For more settings, open " + (remoteAddress ?: "the address under Settings, Web Remote") + " on a phone or computer on the same network."
                        ) }
                    }
                    composer.endReplaceableGroup()
                    // The Finish subtitle appears only when this wizard is making a new profile,
                    // that is with no earlier PIN or profiles and a PIN chosen.
                    composer.call { GuideParser2.optionCard(
                        "Finish",
                        if (!hasPinOrProfiles && (pinState.value as String).length > 0) "Then choose your profile" else null,
                        firstItem, onClick = { finishWizard(host, onFinish, pinState as MutableState<String>, profileName as MutableState<String>, hasPinOrProfiles) }
                    ) }
                    composer.endReplaceableGroup()
                }

                else -> {
                    // Any other ordinal draws nothing, but it still opens and closes a group so
                    // the slot structure stays matched.
                    composer.startReplaceableGroup(513152293)
                    composer.endReplaceableGroup()
                }
            }

            composer.startReplaceableGroup(1402027252)
            // Next shows on every step except Welcome and Done, uses nextItem, and calls cycleStep
            // with 1 through a callback remembered in its own group.
            if (stepState.value as SetupStep != SetupStep.Welcome && stepState.value as SetupStep != SetupStep.Done) {
                composer.startReplaceableGroup(1402029670)
                var nextAction = composer.rememberedValue()
                if (nextAction == empty) {
                    nextAction = { cycleStep(stepState as MutableState<SetupStep>, 1) }
                    composer.updateRememberedValue(nextAction)
                }
                val onNext = nextAction as () -> Unit
                composer.endReplaceableGroup()
                composer.call { GuideParser2.optionCard("Next", null, nextItem, onClick = onNext) }
            }
            composer.endReplaceableGroup()
            // These end calls close, in reverse order, the content group, the node, the two column
            // groups and the step group opened at the top.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        } else {
            // When skipping, the composer keeps the previous output of this whole group.
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
