/*
 * Holds the profile screens of a TV app together with the JSON storage and PIN hashing behind
 * them. profilePicker shows one profileCard per profile and recomputes each card's availability
 * from the clock. Choosing a card either selects the profile at once or opens a PIN pad, which
 * checks the PIN through onVerifyPin or sets a new one through onSetPin. profileEditor keeps every
 * editable field in its own remembered state, passes them to ProfileEditorContent, and opens the
 * picture picker, PIN setup and app picker as sibling dialogs when their flags turn true. Profiles
 * round-trip through serializeProfiles and parseProfiles under short JSON keys, and both
 * parseProfiles and upsertProfile end in withSingleDefault, so every non-empty list they return
 * has exactly one owner.
 */
package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.delay
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.UUID
import app.ui.GuideParser2.withFocusGroup

/**
 * Who's-watching picker, profile editor and dialogs, plus the JSON storage
 * and PIN hashing helpers for profiles.
 */
object ProfileScreens {

    /**
     * Avatar choices shown by the editor; each is a single emoji string stored as the profile's
     * avatar.
     */
    val avatarEmojis = listOf("😀", "😎", "🧒", "👧", "👦", "👩", "👨", "👵", "👴", "🦸", "🐱", "🐶", "🦁", "🐼", "🦄", "🚀", "⚽", "🎮")
    /**
     * Hue angles in degrees for Color.hsl, eight entries in the same order as colorNames, so an
     * index picks both the hue and its label.
     */
    val hues = listOf(210, 0, 30, 55, 120, 170, 280, 320)
    /**
     * Labels for hues, index for index; the two lists must keep the same length and order.
     */
    val colorNames = listOf("Blue", "Red", "Orange", "Yellow", "Green", "Teal", "Purple", "Pink")

    /** Section tab id to label, every section except Settings. */
    val allSections = listOf(
        "Apps" to "Apps",
        "LiveTv" to "Live TV",
        "Cameras" to "Cameras",
        "Radio" to "Radio",
        "Web" to "Web",
        "Ask" to "Ask AI",
        "Learn" to "Learn",
        "Stories" to "Stories",
        "Games" to "Games",
        "Inputs" to "Inputs",
        "Files" to "Network"
    )

    /** All sections with Settings appended last. */
    val sections = allSections + ("Settings" to "Settings")
    /**
     * Every section id including Settings, as the tab list given to legacy adult profiles and to
     * owners demoted by upsertProfile.
     */
    val sectionIds = ArrayList(sections.map { it.first })

    /** Categories the pictures can be configured for. */
    val pictureSections = listOf(
        "General" to "General",
        "Pictures" to "Pictures",
        "Iptv" to "IPTV",
        "Ai" to "Ask AI",
        "Doorbell" to "Doorbell",
        "System" to "System"
    )

    /** The 48 half-hour marks of a day, in minutes from midnight. */
    val halfHourOffsets = (0..47).map { it * 30 }

    /**
     * The [sections] this TV shows: those hidden in the TV's own settings (hiddenTabs) are not
     * offered to a profile.
     */
    fun visibleSections(context: android.content.Context, sections: List<Pair<String, String>>): List<Pair<String, String>> {
        // Hidden tabs come from the device-wide settings, not from any profile.
        val hidden = Preferences(context).getSettings().hiddenTabs
        // Filtering keeps the input order, so the editor lists sections in the order of sections
        // or allSections.
        return sections.filter { it.first !in hidden }
    }

    /** Picture-mode choices, in display order. */
    val pictureModes = listOf("all", "chosen", "none")

    /** Daily-duration preset chips (minutes). */
    val durations = listOf(0, 30, 45, 60, 90, 120, 180, 240)

    /** Volume-cap preset chips. */
    val percentages = listOf(100, 90, 80, 70, 60, 50, 40, 30, 25, 20, 15, 10)

    /**
     * Profile card for the picker: a circle in the profile's hue with the
     * avatar, the name, and a caption ("Back at …" outside the allowed hours,
     * "🔒 PIN" for PIN-protected adult profiles). Grows and gets a white ring
     * while focused.
     */
    @Composable
    fun profileCard(
        p: Profile,
        isOwner: Boolean,
        modifier: Modifier,
        onClick: () -> Unit
    ) {
        // Tracks focus so the circle, ring, avatar and name can change size, colour and weight
        // while the card is focused.
        var focused by remember { mutableStateOf(false) }
        // Focus is observed before clickable, so the same element that takes D-pad focus also
        // takes the click.
        Column(
            modifier = modifier
                .onFocusChanged { focused = it.isFocused }
                .clickable(onClick = onClick)
                .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The fixed 160 dp slot keeps the card's footprint constant while the inner circle
            // grows from 124 to 150 dp, so neighbouring cards do not move on focus.
            Box(Modifier.size(160.dp), contentAlignment = Alignment.Center) {
                // Lightness 0.72 when isOwner is true and 0.32 otherwise, so cards that fail the
                // picker's time check look dimmed.
                Box(
                    Modifier
                        .size(if (focused) 150.dp else 124.dp)
                        .background(Color.hsl(p.hue.toFloat(), 0.55f, if (isOwner) 0.72f else 0.32f), CircleShape)
                        .border(if (focused) 5.dp else 0.dp, if (focused) Color.White else Color.Transparent, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // The avatar grows from 54 sp to 64 sp in step with the circle.
                    ProfileAvatar(p, if (focused) 64.sp else 54.sp)
                }
            }
            // One line only, so a long name does not push the caption down.
            Text(
                text = p.name,
                color = if (focused) Color.White else AppTheme.colors().text,
                fontSize = 24.sp,
                fontWeight = if (focused) FontWeight.Bold else FontWeight.Medium,
                maxLines = 1
            )
            // The caption depends on isOwner first; a PIN marker shows only when isOwner is true,
            // and otherwise a single space keeps the line's height so all cards line up.
            Text(
                text = if (!isOwner) "Back at " + H264Parser.formatMinutes(p.fromMinutes) else if (p.admin && p.askPin) "🔒 PIN" else " ",
                color = if (isOwner) AppTheme.colors().secondaryText else AppTheme.colors().highlight,
                fontSize = 15.sp
            )
        }
    }

    /**
     * Opens the icon picker in a plain dialog; dismissing it calls onDismiss and reports nothing
     * else.
     */
    @Composable
    fun showIconPicker(selected: Int, onDismiss: () -> Unit) {
        Dialog(onDismissRequest = onDismiss) {
            // IconPickerContent gets the same onDismiss, so it can close the dialog itself.
            IconPickerContent(selected, onDismiss)
        }
    }

    /**
     * Picture multi-select dialog. The current choice is reported through
     * [onChange] when the dialog is dismissed.
     */
    @Composable
    fun appSelector(
        selected: List<String>,
        onChange: (List<String>) -> Unit,
        onDismiss: () -> Unit
    ) {
        val ctx = LocalContext.current
        // The photo list is read once, when the dialog first composes, and is not refreshed while
        // it stays open.
        val photos = remember { ControlyHub.listPhotos(ctx) }
        // Holds the working selection, starting from selected; later changes to selected do not
        // reset it while the dialog lives.
        val chosen = remember { mutableStateOf(selected) }
        // Keyed on both callbacks, so close is rebuilt when either changes and never calls a stale
        // one.
        val close = remember(onChange, onDismiss) {
            {
                // Reports the working selection before closing, so a back press or an outside tap
                // still keeps the picks.
                onChange(chosen.value)
                onDismiss()
            }
        }
        // Only a dismiss request goes through close.
        Dialog(onDismissRequest = close) {
            // The content gets onChange and onDismiss directly along with the shared chosen state.
            PicturePickerContent(photos, onChange, onDismiss, chosen)
        }
    }

    /**
     * Full-width profile editor dialog, plus its picture picker, PIN setup
     * and app picker sub-dialogs.
     */
    @Composable
    fun profileEditor(
        profile: Profile,
        isNew: Boolean,
        apps: List<String>,
        isOwner: Boolean,
        onSave: (Profile) -> Unit,
        onCancel: () -> Unit,
        onDismiss: () -> Unit
    ) {
        // Each field is copied into its own remembered state with no key, so the dialog edits a
        // snapshot and a new profile passed in later does not reset it.
        val name = remember { mutableStateOf(profile.name) }
        val avatar = remember { mutableStateOf(profile.avatar) }
        val hue = remember { mutableIntStateOf(profile.hue) }
        val adult = remember { mutableStateOf(profile.admin) }
        // Always starts false; showAdminControls is true for the owner profile or once adminMode
        // is switched on.
        val adminMode = remember { mutableStateOf(false) }
        // Holds the salted hash from hashPin, never the typed PIN.
        val pinHash = remember { mutableStateOf(profile.pinHash) }
        val askPin = remember { mutableStateOf(profile.askPin) }
        val allApps = remember { mutableStateOf(profile.allApps) }
        // The list fields are copied into state lists so that adding or removing an item
        // recomposes the editor.
        val tabs = remember { mutableStateListOf<String>().apply { addAll(profile.tabs) } }
        val settingsTabs = remember { mutableStateListOf<String>().apply { addAll(profile.settingsTabs) } }
        val hiddenTabs = remember { mutableStateListOf<String>().apply { addAll(profile.hiddenTabs) } }
        val pickedApps = remember { mutableStateListOf<String>().apply { addAll(profile.apps) } }
        val scheduleOn = remember { mutableStateOf(profile.scheduleOn) }
        val canSearch = remember { mutableStateOf(profile.canSearch) }
        val canLights = remember { mutableStateOf(profile.canLights) }
        val fromMinutes = remember { mutableIntStateOf(profile.fromMinutes) }
        val toMinutes = remember { mutableIntStateOf(profile.toMinutes) }
        val maxVolume = remember { mutableIntStateOf(profile.maxVolume) }
        val dailyMinutes = remember { mutableIntStateOf(profile.dailyMinutes) }
        val skin = remember { mutableStateOf(profile.skin) }
        val maxAge = remember { mutableIntStateOf(profile.maxAge) }
        val calendarUrl = remember { mutableStateOf(profile.calendarUrl) }
        val icloudUser = remember { mutableStateOf(profile.icloudUser) }
        // The credentials are kept as plain strings, as they appear in Profile.
        val icloudPassword = remember { mutableStateOf(profile.icloudPassword) }
        // Shown as dd/MM/yyyy; an empty or malformed ISO date gives an empty field.
        val birthDate = remember {
            val formatted = try {
                // For example, 2015-03-07 is shown as 07/03/2015.
                LocalDate.parse(profile.birthDate).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
            } catch (_: Throwable) {
                ""
            }
            // Any failure, including an empty stored date, gives an empty field instead of an
            // error.
            mutableStateOf(formatted)
        }
        val bgMode = remember { mutableStateOf(profile.bgMode) }
        val bgPictures = remember { mutableStateOf(profile.bgPictures) }
        val showPicturePicker = remember { mutableStateOf(false) }
        val showAppPicker = remember { mutableStateOf(false) }
        val showPinSetup = remember { mutableStateOf(false) }
        val confirming = remember { mutableStateOf(false) }
        // Shared with ProfileEditorContent together with confirming.
        val pendingChange = remember { mutableStateOf<String?>(null) }
        val modifier = Modifier.fillMaxWidth()
        // Read from the remembered flag on every recomposition, so switching adminMode shows the
        // controls at once.
        val showAdminControls = profile.owner || adminMode.value
        val context = LocalContext.current
        // Adults also get Settings; the list is rebuilt only when the adult flag flips and is then
        // filtered by visibleSections.
        val shownSections = remember(adult.value) { visibleSections(context, if (adult.value) sections else allSections) }
        // Platform default width is off so the editor can fill the screen width.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // Every state holder is passed down, so the content can read and write each field and
            // onSave can build the edited profile from them.
            ProfileEditorContent(
                isNew, isOwner, onCancel, onDismiss, showAdminControls, profile, context, shownSections, modifier,
                name, avatar, hue, birthDate, adult, askPin, tabs, allApps, adminMode, pinHash, showPinSetup,
                maxVolume, skin, maxAge, dailyMinutes, canSearch, canLights, hiddenTabs, bgMode, bgPictures,
                showPicturePicker, calendarUrl, icloudUser, icloudPassword, scheduleOn, fromMinutes, toMinutes,
                pickedApps, showAppPicker, settingsTabs, pendingChange, onSave, confirming
            )
        }
        // The sub-dialogs are drawn after the editor, so they show on top of it while their flag
        // is true.
        if (showPicturePicker.value) {
            appSelector(
                bgPictures.value,
                onChange = { bgPictures.value = it },
                onDismiss = { showPicturePicker.value = false }
            )
        }
        if (showPinSetup.value) {
            // A blank name falls back to "this profile" in the title.
            val title = "PIN for " + (if (name.value.isBlank()) "this profile" else name.value)
            // The new PIN is hashed at once with a fresh salt, so setting the same PIN twice gives
            // two different stored values.
            PinPadDialog(NewPinPrompt { pin -> pinHash.value = hashPin(pin) }, title, false, { showPinSetup.value = false })
        }
        if (showAppPicker.value) {
            Dialog(onDismissRequest = { showAppPicker.value = false }) {
                // The app picker edits pickedApps in place and closes itself through the
                // showAppPicker flag.
                AppPickerContent(apps, name, pickedApps, modifier, showAppPicker)
            }
        }
    }

    /** Switch-to-profile dialog, with a picture picker for the profile. */
    @Composable
    fun profileSwitchDialog(
        profile: Profile,
        onSwitch: () -> Unit,
        onEdit: (() -> Unit)?,
        onSave: (Profile) -> Unit,
        onDismiss: () -> Unit
    ) {
        // Opens the picture picker over the switch dialog.
        val showPictures = remember { mutableStateOf(false) }
        val modifier = Modifier.fillMaxWidth()
        Dialog(onDismissRequest = onDismiss) {
            // ScreenContentLambda3 returns a composable lambda, which is invoked right away.
            ScreenContentLambda3(profile, modifier, onSwitch, onEdit, onDismiss, onSave, showPictures)()
        }
        // Unlike the editor, this saves the picture choice at once, as a copy of the profile with
        // only bgPictures replaced.
        if (showPictures.value) {
            appSelector(
                profile.bgPictures,
                onChange = { pictures -> onSave(profile.copy(bgPictures = pictures)) },
                onDismiss = { showPictures.value = false }
            )
        }
    }

    /**
     * "Who's watching?" screen: one card per profile, a status line, and a
     * PIN dialog for profiles that ask for one.
     */
    @Composable
    fun profilePicker(
        profiles: List<Profile>,
        isOwner: Boolean,
        onVerifyPin: (Profile, String) -> Boolean,
        onSetPin: (String) -> Unit,
        onSelect: (Profile) -> Unit
    ) {
        // A counter the cards read, so bumping it once a minute makes them recompose even when no
        // other state changes.
        var tick by remember { mutableIntStateOf(0) }
        // Keyed on Unit, so one loop runs for as long as the picker stays in the composition and
        // stops when it leaves.
        LaunchedEffect(Unit) {
            // Bumped regularly so the cards' availability is recomputed.
            while (true) {
                delay(60_000L)
                tick++
            }
        }
        // Profile whose PIN dialog is open.
        var picking by remember { mutableStateOf<Profile?>(null) }
        // Message under the cards; null shows a blank line.
        var error by remember { mutableStateOf<String?>(null) }
        // Wrong PIN tries in the current run, from 0 to 5, shared by every profile on this screen.
        var failedAttempts by remember { mutableIntStateOf(0) }
        // Wall-clock time of the last wrong PIN, in milliseconds.
        var lastFailureAt by remember { mutableStateOf(0L) }
        // Back does nothing on this screen.
        BackHandler {}
        Box(
            Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(AppTheme.colors().background, Color(0xFF2A1659)))),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(40.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "Who's watching?", color = Color.White, fontSize = 40.sp, fontWeight = FontWeight.Bold
                )
                // Scrolls: a TV's width holds five cards, and a sixth was squeezed to nothing, out of the remote's reach.
                Row(
                    Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(36.dp), verticalAlignment = Alignment.Top
                ) {
                    // Profiles are shown in list order; only the first card gets the focus group,
                    // so focus starts there.
                    profiles.forEachIndexed { i, p ->
                        val cal = Calendar.getInstance()
                        // Minutes since local midnight, for example 14:05 gives 845.
                        val now = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)
                        // Read so the cards recompose when the tick changes.
                        tick
                        // The result goes to profileCard's isOwner slot, so cards outside their
                        // allowed time are dimmed and captioned "Back at".
                        val active = p.isAllowedAt(now)
                        profileCard(
                            p, active,
                            if (i == 0) Modifier.withFocusGroup() else Modifier,
                            onClick = {
                                if (!active) {
                                    // Selection is refused with the profile's start time as the
                                    // message.
                                    error = "Back at " + H264Parser.formatMinutes(p.fromMinutes)
                                } else {
                                    // Clears an earlier "Back at" message.
                                    error = null
                                    // A grown-up's PIN, or a kid's own one (the picker's own check asks grown-ups alone, admin && askPin).
                                    if (p.askPin && (p.admin || p.pinHash.isNotEmpty())) {
                                        picking = p
                                    } else {
                                        // Profiles that do not ask for a PIN are selected straight
                                        // away.
                                        onSelect(p)
                                    }
                                }
                            }
                        )
                    }
                }
                // A single space keeps the line's height when there is no error, so the layout
                // does not jump.
                Text(
                    error ?: " ",
                    color = AppTheme.colors().highlight,
                    fontSize = 18.sp
                )
            }
            Text(
                "Controly TV (Android)",
                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 28.dp),
                color = AppTheme.colors().secondaryText,
                fontSize = 16.sp
            )
        }
        // The PIN pad stays open while picking is set; every dismissal clears it.
        picking?.let { prof ->
            if (!isOwner && (prof.owner || prof.pinHash.isEmpty())) {
                PinPadDialog(
                    NewPinPrompt { pin ->
                        onSetPin(pin)
                        onSelect(prof)
                    },
                    "Choose a PIN to protect adult profiles",
                    false,
                    { picking = null }
                )
            } else {
                PinPadDialog(
                    // Five wrong PINs lock the pad for 30 s from the last one, then five more tries are
                    // allowed (the rule of ScreenLambda branch 6); the pad shows the answer.
                    CheckPinPrompt { pin ->
                        val now = System.currentTimeMillis()
                        // For example, a fifth failure 12 s ago gives (30000 − 12000) / 1000 + 1 =
                        // 19, so it shows "Wait 19s."; onVerifyPin is not called while locked.
                        if (failedAttempts >= 5 && now - lastFailureAt < 30_000L) {
                            "Too many tries. Wait " + ((lastFailureAt + 30_000L - now) / 1000 + 1) + "s."
                        } else if (onVerifyPin(prof, pin)) {
                            // A correct PIN resets the count for every profile on this screen.
                            failedAttempts = 0
                            onSelect(prof)
                        } else {
                            // The counter runs 1 to 5 and then starts again at 1, so after the
                            // lock ends the next wrong PIN starts a new run of five.
                            failedAttempts = failedAttempts % 5 + 1
                            lastFailureAt = System.currentTimeMillis()
                            // The fifth wrong PIN starts the lock; earlier ones only report the
                            // mistake.
                            if (failedAttempts >= 5) "Too many tries. Locked for 30s." else "Wrong PIN."
                        }
                    },
                    "PIN for ${prof.name}",
                    false,
                    { picking = null }
                )
            }
        }
    }

    /** The auto sign-out countdown over the screen; OK (or closing it) calls [onCancel]. */
    @Composable
    fun countdown(seconds: Int, onCancel: () -> Unit) {
        // Outside taps and back presses also call onCancel.
        Dialog(onDismissRequest = onCancel) {
            // The content shows seconds as given; the countdown itself is run by the caller.
            SessionTimeoutContent(seconds, onCancel)
        }
    }

    /** 4:3 picture tile with a focus border and a check mark when [selected]. */
    @Composable
    fun pictureTile(name: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
        val context = LocalContext.current
        // The picture loads off the composition, keyed on name, so a new name starts a fresh load;
        // until it finishes the tile shows only its faint background.
        val bitmap by produceState<ImageBitmap?>(null, name) { loadPicture(name, context, this) }
        // Focus widens the border from 1 dp to 4 dp and makes it fully white.
        var focused by remember { mutableStateOf(false) }
        val shape = RoundedCornerShape(10.dp)
        // The 1.3333334 aspect ratio makes the height three quarters of the full width; clipping
        // comes before the background and image, so both follow the rounded corners.
        Box(
            modifier
                .fillMaxWidth()
                .aspectRatio(1.3333334f)
                .onFocusChanged { focused = it.isFocused }
                .clip(shape)
                .background(Color.White.copy(alpha = 0.08f), RectangleShape)
                .clickable(onClick = onClick)
                .border(
                    if (focused) 4.dp else 1.dp,
                    if (focused) Color.White else Color.White.copy(alpha = 0.2f),
                    shape
                )
        ) {
            bitmap?.let {
                // Crop fills the 4:3 box and cuts off what does not fit, keeping the grid even.
                Image(it, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
            if (selected) {
                // A translucent overlay with a check mark lies over the whole picture when it is
                // selected.
                Box(
                    Modifier.fillMaxSize().background(Color(0x663A5BD9), RectangleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Text("✔", color = Color.White, fontSize = 40.sp)
                }
            }
        }
    }

    /**
     * Expects the salt:hash form written by hashPin and hashes the typed PIN again with the stored
     * salt.
     */
    fun verifyPin(stored: String, pin: String): Boolean {
        // Without a colon both parts come back empty, so a stored value with no colon, including
        // an empty one, never verifies.
        val salt = stored.substringBefore(':', "")
        val h = stored.substringAfter(':', "")
        // For example, "ab:xyz" checks hashWithSalt("ab", pin) against "xyz".
        return salt.isNotEmpty() && h.isNotEmpty() && hashWithSalt(salt, pin) == h
    }

    /** SHA-256 of `salt:pin`, as lowercase hex. */
    fun hashWithSalt(salt: String, pin: String): String =
        MessageDigest.getInstance("SHA-256").digest("$salt:$pin".toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    /** Hash a PIN for storage as `salt:hashWithSalt(salt, pin)` with a random 12-byte salt. */
    fun hashPin(pin: String): String {
        // 12 random bytes become a 24-character hex salt, so a stored value is 24 + 1 + 64 = 89
        // characters.
        val bytes = ByteArray(12)
        SecureRandom().nextBytes(bytes)
        val salt = bytes.joinToString("") { "%02x".format(it) }
        return salt + ":" + hashWithSalt(salt, pin)
    }

    /** The element after [cur], wrapping around; the first one when [cur] is absent. */
    fun <T> nextAfter(values: List<T>, cur: T): T {
        // Compares with equals through indexOf, so the first equal element counts.
        val i = values.indexOf(cur)
        // For example, with [0, 30, 45] the value 45 gives 0, and a missing 50 also gives 0; the
        // list must not be empty.
        return values[(if (i < 0) 0 else i + 1) % values.size]
    }

    /**
     * Any mode other than "chosen" or "none", including "all", gets the all-pictures label; count
     * shows only in the chosen label.
     */
    fun pictureModeLabel(count: Int, mode: String): String = when (mode) {
        "chosen" -> "Only the pictures chosen ($count)"
        "none" -> "No pictures (plain background)"
        else -> "All uploaded pictures"
    }

    /** Built-in adult admin profile, added when the list holds no adult profile. */
    fun defaultAdultProfile() =
        Profile(UUID.randomUUID().toString(), "Adults", "👩", 210, admin = true, owner = true, allApps = true)

    /**
     * Replaces the profile with [saved]'s id, or appends it. When [saved] is
     * an admin, every other admin loses the flag and gets all tabs, all apps
     * and all picture sections.
     */
    fun upsertProfile(list: List<Profile>, saved: Profile): List<Profile> {
        // Matching is by id only; an existing entry keeps its place in the list.
        var out = if (list.any { it.id == saved.id }) {
            list.map { if (it.id == saved.id) saved else it }
        } else {
            // A new id goes to the end.
            list + saved
        }
        // The reset runs only when the saved profile is the owner; saving a non-owner leaves the
        // others as they were.
        if (saved.owner) {
            out = out.map { p ->
                if (p.id != saved.id && p.owner) {
                    // The former owner gets every section, all apps and every picture category in
                    // place of its own limits.
                    p.copy(
                        tabs = sectionIds,
                        owner = false,
                        allApps = true,
                        settingsTabs = pictureSections.map { it.first }
                    )
                } else {
                    p
                }
            }
        }
        // Runs even when saved is not an owner, so the list still ends with exactly one owner.
        return withSingleDefault(out)
    }

    /**
     * Keeps exactly one admin: the first adult admin, else the first adult
     * profile (a default adult profile is added when there is none). That
     * profile is made an adult admin with all apps and an empty PIN hash.
     */
    fun withSingleDefault(list: List<Profile>): List<Profile> {
        // An empty list stays empty; no default profile is added to it.
        if (list.isEmpty()) return list
        var out = list
        // The default goes first, so a list with no admin gains "Adults" at its head.
        if (out.none { it.admin }) out = listOf(defaultAdultProfile()) + out
        // An admin already marked owner wins; otherwise the first admin in list order. For
        // example, [A admin, B admin and owner] keeps B and clears A's owner flag.
        val keep = out.firstOrNull { it.owner && it.admin }?.id
            ?: out.first { it.admin }.id
        return out.map {
            if (it.id == keep) {
                // The kept profile's PIN hash is always cleared.
                it.copy(admin = true, owner = true, pinHash = "", allApps = true)
            } else {
                // Every other profile keeps its admin flag and loses only owner.
                it.copy(owner = false)
            }
        }
    }

    /**
     * Writes each profile as an object under short keys; parseProfiles reads the same keys, so a
     * new field needs a key in both.
     */
    fun serializeProfiles(profiles: List<Profile>): String {
        val arr = JSONArray(profiles.map { p -> JSONObject()
            .put("id", p.id).put("n", p.name).put("a", p.avatar).put("h", p.hue)
            .put("ad", p.admin)
            .put("t", JSONArray(p.tabs))
            .put("p", JSONArray(p.apps))
            .put("s", p.scheduleOn).put("f", p.fromMinutes).put("e", p.toMinutes)
            .put("ow", p.owner).put("ph", p.pinHash).put("ap", p.askPin).put("aa", p.allApps)
            .put("st", JSONArray(p.settingsTabs))
            .put("bm", p.bgMode)
            .put("bp", JSONArray(p.bgPictures))
            .put("hl", JSONArray(p.hiddenLive)).put("hm", JSONArray(p.hiddenMovies)).put("hs", JSONArray(p.hiddenSeries))
            .put("mv", p.maxVolume)
            .put("bd", p.birthDate)
            .put("cu", p.calendarUrl)
            .put("iu", p.icloudUser).put("ip", p.icloudPassword)
            .put("se", p.canSearch).put("li", p.canLights)
            .put("hw", JSONArray(p.homeLayout))
            .put("ht", JSONArray(p.hiddenTabs))
            .put("dm", p.dailyMinutes)
            .put("sk", p.skin)
            .put("ma", p.maxAge)
        })
        // The result is a compact JSON array with no spacing.
        return arr.toString()
    }

    /** Parses the stored profile list; any parse error gives an empty list. */
    fun parseProfiles(json: String): List<Profile> {
        val parsed = try {
            // Entries that are not objects are skipped by mapNotNull; a missing "id" throws from
            // getString and the catch below drops the whole list.
            val arr = JSONArray(json)
            (0 until arr.length()).mapNotNull(arr::optJSONObject).map { o ->
                // Adult profiles stored without the "aa" flag get every tab, app and picture section.
                val legacy = o.optBoolean("ad") && !o.has("aa")
                // Values are clamped on read. maxVolume goes to 5..100 (0 becomes 5, 150 becomes
                // 100), dailyMinutes to 0..720, and a maxAge not in RatingFilter.limitOptions
                // becomes 99. Missing keys fall back to avatar 😀, hue 210, 07:00 to 19:00, bgMode
                // "all", and true for askPin, canSearch and canLights.
                Profile(
                    id = o.getString("id"),
                    name = o.optString("n"),
                    avatar = o.optString("a", "😀"),
                    hue = o.optInt("h", 210),
                    admin = o.optBoolean("ad"),
                    tabs = if (legacy) sectionIds else readStringList("t", o),
                    apps = readStringList("p", o),
                    scheduleOn = o.optBoolean("s"),
                    fromMinutes = o.optInt("f", 7 * 60),
                    toMinutes = o.optInt("e", 19 * 60),
                    owner = o.optBoolean("ow"),
                    pinHash = o.optString("ph"),
                    askPin = o.optBoolean("ap", true),
                    allApps = if (legacy) true else o.optBoolean("aa"),
                    settingsTabs = if (legacy) pictureSections.map { it.first } else readStringList("st", o),
                    bgMode = o.optString("bm", "all"),
                    bgPictures = readStringList("bp", o),
                    hiddenLive = readStringList("hl", o),
                    hiddenMovies = readStringList("hm", o),
                    hiddenSeries = readStringList("hs", o),
                    maxVolume = o.optInt("mv", 100).coerceIn(5, 100),
                    birthDate = o.optString("bd"),
                    calendarUrl = o.optString("cu"),
                    icloudUser = o.optString("iu"),
                    icloudPassword = o.optString("ip"),
                    canSearch = o.optBoolean("se", true),
                    canLights = o.optBoolean("li", true),
                    homeLayout = readStringList("hw", o),
                    hiddenTabs = readStringList("ht", o),
                    dailyMinutes = o.optInt("dm", 0).coerceIn(0, 720),
                    skin = o.optString("sk"),
                    maxAge = o.optInt("ma", 99).let { if (RatingFilter.limitOptions.contains(it)) it else 99 }
                )
            }
        } catch (_: Throwable) {
            // Returns before withSingleDefault, so malformed input gives an empty list, not a
            // default profile.
            return emptyList()
        }
        // Parsed lists go through the single-owner rule, so stored data with several owners or
        // none comes back with exactly one.
        return withSingleDefault(parsed)
    }

    /**
     * Reads a JSON array of strings under key.
     */
    fun readStringList(key: String, o: JSONObject): List<String> {
        // A missing key or a value that is not an array gives an empty list.
        val a = o.optJSONArray(key) ?: return emptyList()
        // Each element is read with optString, so order and length follow the stored array.
        return (0 until a.length()).map(a::optString)
    }

}
