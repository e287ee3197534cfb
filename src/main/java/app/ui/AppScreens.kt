/*
 * Compose screens and plain helpers for a TV launcher: a first-run wizard that collects a PIN and
 * a first profile, a screen for adding and switching smart lights, and an update screen that picks
 * where to look for a new version and installs it. Screens keep form values in remembered
 * MutableState holders and pass those holders to form composables, which write back through them.
 * The weekly family report runs as a chain: buildKidsJson reads the stored activity log,
 * buildReportText turns that into text, and sendWeeklyReport records the time, posts a
 * notification and emails the text when a confirmed address exists. checkWeeklyReport calls
 * sendWeeklyReport at most once each Sunday evening.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.bribenex.tvlauncher.WebAdminService
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.delay
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.withFocusGroup

/**
 * Volatile, so a value written on one thread is seen by reads on other threads.
 */
@Volatile
var webPort = 8080

/** The first-run wizard, shown full screen in a dialog, with the PIN pad on top when asked for. */
@Composable
fun PinScreen(
    settings: LauncherSettings,
    onChange: (LauncherSettings) -> Unit,
    onDone: () -> Unit,
) {
    val context = LocalContext.current
    val prefs = remember { Preferences(context.applicationContext) }
    val scope = rememberCoroutineScope()
    val step = remember { mutableStateOf(SetupStep.Welcome) }
    val name = remember { mutableStateOf("") }
    val picks = remember { mutableStateOf(emptyList<String>()) }
    val town = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    // Computed once, when the wizard first composes: a saved profile or PIN means the TV was set
    // up before, and finishWizard then gets true for skipped when back is pressed on the welcome
    // page, so nothing is saved over the existing setup.
    val alreadySetUp = remember { prefs.getProfiles().isNotEmpty() || prefs.hasPin }
    val tvName = remember { mutableStateOf("") }
    val pin = remember { mutableStateOf("") }
    val showPinDialog = remember { mutableStateOf(false) }
    // The saved credentials are read once; the server, user and password fields start from them,
    // while the port field starts empty.
    val iptv = remember { prefs.getIptvCredentials() }
    val iptvServer = remember { mutableStateOf(iptv.server) }
    val iptvUser = remember { mutableStateOf(iptv.username) }
    val iptvPass = remember { mutableStateOf(iptv.password) }
    val iptvPort = remember { mutableStateOf("") }

    // Back on the welcome page closes the wizard; on any later page it only steps back one page,
    // and cycleStep keeps it from going below the first. Taps outside the dialog are ignored.
    Dialog(
        onDismissRequest = {
            if (step.value == SetupStep.Welcome) {
                finishWizard(prefs, onDone, pin, tvName, alreadySetUp)
            } else {
                cycleStep(step, -1)
            }
        },
        properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false),
    ) {
        SetupScreen(
            step,
            settings,
            alreadySetUp,
            prefs,
            onDone,
            pin,
            tvName,
            name,
            scope,
            town,
            picks,
            onChange,
            email,
            showPinDialog,
            iptvServer,
            iptvUser,
            iptvPass,
            iptvPort,
        ).invoke(currentComposer, 0)
    }

    // The PIN pad is composed after the wizard dialog so it shows on top. A chosen PIN is only
    // held in pin until finishWizard saves it, and cancelling just closes the pad without changing
    // pin.
    if (showPinDialog.value) {
        PinPadDialog(
            NewPinPrompt { entered ->
                pin.value = entered
                showPinDialog.value = false
            },
            "Choose your PIN",
            true,
        ) {
            showPinDialog.value = false
        }
    }
}

/** One tap per light card. */
@Composable
fun LightsScreen() {
    val context = LocalContext.current
    val prefs = remember { Preferences(context.applicationContext) }
    val tapo = remember { mutableStateOf(prefs.getTapoConfig()) }
    val signingIn = remember { mutableStateOf(false) }
    val addingLight = remember { mutableStateOf(false) }
    val selected = remember { mutableStateOf<DeviceEntry?>(null) }
    // The light opened last: once it is removed, Add a light asks for the focus its row had (it fell to the bar's Home).
    val last = remember { mutableStateOf<DeviceEntry?>(null) }
    val switchesOpen = remember { mutableStateOf(false) }
    val feedback = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // One fixed width, shared by every card on this screen, keeps the rows lined up.
    val rowModifier = Modifier.width(620.dp)
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The switches card appears only once the saved light config reports itself complete.
        if (tapo.value.isComplete) {
            optionCard("💡  Turn lights on and off", "Open the switches", rowModifier, onClick = {
                switchesOpen.value = true
            })
        }
        optionCard(
            "Tapo sign-in",
            if (tapo.value.password.isNotEmpty()) "Saved: ${tapo.value.email}" else "Not set",
            rowModifier,
            onClick = { signingIn.value = true },
        )
        for (light in tapo.value.devices) {
            optionCard(
                "💡  ${light.name}",
                light.serverHost,
                rowModifier,
                onClick = { last.value = light; selected.value = light },
            )
        }
        optionCard("＋  Add a light", null, if (last.value != null && last.value !in tapo.value.devices) rowModifier.withFocusGroup() else rowModifier, onClick = { addingLight.value = true })

        if (feedback.value.isNotEmpty()) {
            Text(feedback.value, color = AppTheme.colors().secondaryText, fontSize = 14.sp)
        }
        Text(
            "To find a light's address, open the Tapo app, tap the light, then its " +
                "settings and Device Info. Newer Tapo software may need Third-Party " +
                "Compatibility switched on (Me, then Tapo Lab). Once a light is added, a " +
                "💡 button appears at the top.",
            Modifier.width(620.dp),
            color = AppTheme.colors().secondaryText,
            fontSize = 14.sp,
        )
    }

    if (switchesOpen.value) {
        ConfigDialog(tapo.value) { switchesOpen.value = false }
    }

    // These holders are remembered inside the branch, so closing the form forgets them and
    // reopening starts fresh: the email from the saved config, the password always empty.
    if (signingIn.value) {
        val email = remember { mutableStateOf(tapo.value.email) }
        val password = remember { mutableStateOf("") }
        SectionCard("Tapo sign-in", { signingIn.value = false }) {
            TapoSignInForm(email, password, tapo, prefs, signingIn, feedback)
        }
    }

    // As with sign-in, the name, address and MAC fields start empty each time the form opens.
    if (addingLight.value) {
        val name = remember { mutableStateOf("") }
        val ip = remember { mutableStateOf("") }
        val mac = remember { mutableStateOf("") }
        SectionCard("Add a light", { addingLight.value = false }) {
            AddLightForm(name, ip, mac, tapo, prefs, addingLight, feedback)
        }
    }

    // The selected light doubles as the open flag for its controls; dismissing the card sets it
    // back to null.
    selected.value?.let { light ->
        SectionCard(light.name, { selected.value = null }) {
            LightControls(light, scope, selected, feedback, tapo, prefs)
        }
    }
}

/** Update: where the launcher looks for a new version, and installing it. */
@Composable
fun UpdateScreen(
    settings: LauncherSettings,
    onChange: (LauncherSettings) -> Unit,
) {
    val context = LocalContext.current
    val shares = remember { Preferences(context).getNetShares() }
    // The order the source card cycles through: the empty id first (shown as a USB drive), then
    // each network share, then "web". With shares a and b this is ["", a, b, web].
    val sources = listOf("") + shares.map { it.id } + "web"
    val picked = shares.firstOrNull { it.id == settings.updateShareId }
    val choosingFolder = remember { mutableStateOf(false) }
    // Bumped by the effect below so the update checker's state is read again.
    val tick = remember { mutableStateOf(0) }
    // Runs for as long as this screen stays composed and is cancelled when it leaves.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1_000)
            tick.value++
        }
    }
    val checking = AppSettings.busy
    val status = AppSettings.status
    // Reading tick here makes this composable run again every second, so the checker values read
    // just above and below are taken afresh each time.
    tick.value
    val installedVersion = AppUpdater.getInstalledVersionCode(context)
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (AppSettings.availableVersionCode > installedVersion) {
            optionCard(
                "⬆  A new version is ready: ${AppSettings.message}",
                "Press OK to install it now. The launcher restarts",
                onClick = { AppUpdater.installDownloadedUpdate(context) },
            )
        }
        // From "web" at index 3 of four sources the next index is 4 % 4 = 0, back to the USB
        // drive. An id that is no longer listed gives indexOf -1, so the next pick is also index
        // 0.
        optionCard(
            "Look for the update in",
            when {
                settings.updateShareId == "web" -> "Online Server"
                else -> picked?.let { it.name + " (network)" } ?: "A USB drive plugged into the TV"
            },
            onClick = {
                val next = sources[(sources.indexOf(settings.updateShareId) + 1) % sources.size]
                onChange(settings.copy(updateShareId = next))
            },
        )
        if (picked != null) {
            // An empty folder means the top of the share.
            val detail = settings.updateFolder.ifEmpty { "Top of the share" } + ". Press OK to choose"
            optionCard("Folder", detail, onClick = { choosingFolder.value = true })
            if (choosingFolder.value) {
                ShareFolderPicker(picked, settings.updateFolder, { onChange(settings.copy(updateFolder = it)) }) {
                    choosingFolder.value = false
                }
            }
        }
        // The status line replaces "Press OK" once the checker has anything to report.
        optionCard(
            "Check for an update",
            if (status.isBlank()) "Press OK" else status,
            onClick = { AppUpdater.startUpdateCheck(context, false) },
        )
        if (AppSettings.availableVersionCode > installedVersion) {
            optionCard(
                "Install version ${AppSettings.message}",
                "The launcher restarts",
                onClick = { AppUpdater.installDownloadedUpdate(context) },
            )
        }
        // The on label mentions Control other apps, which the overnight install is said to need.
        optionCard(
            "Install updates overnight",
            if (settings.nightUpdate) "On, at 3am (needs Control other apps)" else "Off",
            onClick = { onChange(settings.copy(nightUpdate = !settings.nightUpdate)) },
        )
        Text(
            "To install Sofabox on another TV, download it from sofabox.example/get",
            color = AppTheme.colors().secondaryText,
            fontSize = 14.sp,
        )
        optionCard(
            "Check when the launcher starts",
            onOff(settings.updateAuto),
            onClick = { onChange(settings.copy(updateAuto = !settings.updateAuto)) },
        )
    }
}

/** A titled dialog around [content]. */
@Composable
fun SectionCard(title: String, onDismiss: () -> Unit, content: @Composable () -> Unit) {
    // Closing the dialog any way calls onDismiss; the caller decides what state to clear.
    Dialog(onDismissRequest = onDismiss) {
        Column(Modifier.padding(16.dp)) {
            Text(title, color = AppTheme.colors().secondaryText, fontSize = 22.sp)
            Spacer(Modifier.height(10.dp))
            content()
        }
    }
}

@Composable
fun InfoText(text: String, color: Color = AppTheme.colors().secondaryText, size: Int = 15) {
    Text(text, color = color, fontSize = size.sp)
}

/**
 * Finish the wizard: unless it was skipped, a chosen PIN is saved along with a first adult
 * profile, then the TV is marked as set up.
 */
fun finishWizard(
    prefs: Preferences,
    onDone: () -> Unit,
    pin: MutableState<String>,
    name: MutableState<String>,
    skipped: Boolean,
) {
    // Nothing is saved when skipped or when no PIN was chosen. Otherwise the profile list is
    // rebuilt from an empty list, leaving one adult profile named from the TV name field, or "Me"
    // when that is blank.
    if (!skipped && pin.value.isNotEmpty()) {
        prefs.setPin(pin.value)
        prefs.setProfiles(
            ProfileScreens.upsertProfile(
                emptyList(),
                ProfileScreens.defaultAdultProfile().copy(
                    name = name.value.trim().ifEmpty { "Me" },
                    avatar = "🙂",
                )
            )
        )
    }
    // Marked done on every path, skipped or not, then the launcher is asked to refresh before the
    // caller is told.
    prefs.saveString("wizard_done", "1")
    ActivityBridge.onRefresh?.invoke()
    onDone()
}

/** Moves [delta] steps, staying at the first or last step at the ends. */
fun cycleStep(step: MutableState<SetupStep>, delta: Int) {
    val all = SetupStep.entries
    // Clamped rather than wrapped: with the ordinal at 0 and delta -1, (0 - 1).coerceIn(0,
    // lastIndex) gives 0, so the step stays on the first entry.
    step.value = all[(step.value.ordinal + delta).coerceIn(0, all.lastIndex)]
}

fun onOff(on: Boolean): String = if (on) "On" else "Off"

/**
 * 125 gives "2 h 5 min" and 60 gives "1 h 0 min"; anything under 60, zero included, stays in
 * minutes.
 */
fun formatMinutes(minutes: Int): String =
    if (minutes >= 60) "${minutes / 60} h ${minutes % 60} min" else "$minutes min"

/** The weekly report's data for every kid's profile, as one document. */
@Throws(JSONException::class)
fun buildKidsJson(prefs: Preferences): JSONObject {
    // Only profiles without the admin flag are reported on.
    val kids = prefs.getProfiles().filter { profile ->
        !profile.admin
    }
    val report = JSONObject()
        .put("enabled", prefs.getStringOrEmpty("weekly_on") == "1")
        .put("last", prefs.getStringOrEmpty("weekly_last"))
    val kidsJson = kids.map { profile ->
        val id = profile.id
        // The log is keyed by date string and then by profile id; when it is missing or can't be
        // parsed, an empty object is used and every day counts as zero.
        val log = runCatching { JSONObject(prefs.getStringOrEmpty("activity_log")) }.getOrDefault(JSONObject())
        // The last seven days, oldest first.
        val days = (6 downTo 0).map { back ->
            val date = LocalDate.now().minusDays(back.toLong())
            // A date with no entry for this profile gives a null entry and an amount of 0.
            val entry = log.optJSONObject(date.toString())?.optJSONObject(id)
            Triple(date, entry?.optInt("s", 0) ?: 0, entry)
        }
        // Titles are gathered across all seven days, repeats are dropped while first-seen order is
        // kept, and only the first 12 are written.
        val watched = days.flatMap { (_, _, entry) ->
            entry?.optJSONArray("w")?.let { array ->
                (0 until array.length()).map { array.optString(it) }
            } ?: emptyList()
        }.distinct()
        // Amounts are divided by 60 and rounded to nearest with half going up: a total of 89 gives
        // (89 + 30) / 60 = 1, while 29 gives 0. Day names use UK short forms such as "Mon".
        JSONObject()
            .put("name", profile.name)
            .put("avatar", profile.avatar)
            .put("minutes", (days.sumOf { it.second } + 30) / 60)
            .put(
                "days", JSONArray(days.map { (date, amount, _) ->
                    JSONObject()
                        .put("day", date.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.UK))
                        .put("minutes", (amount + 30) / 60)
                })
            )
            .put("watched", JSONArray(watched.take(12)))
            .put("stars", days.sumOf { it.third?.optInt("t", 0) ?: 0 })
            .put("limit", profile.dailyMinutes)
    }
    return report.put("kids", JSONArray(kidsJson))
}

fun needsSetup(prefs: Preferences): Boolean {
    val owner = prefs.getProfiles().firstOrNull { profile -> profile.owner }
    // Requires the parental lock to be enabled; the owner is the first profile carrying the owner
    // flag.
    return ParentalLock.isEnabled(prefs) && (owner == null || owner.admin || owner.owner)
}

/** Opens the service's app, or its store page when it isn't installed, and says what happened. */
fun openService(context: Context, service: TrackItem): String {
    val packageManager = context.packageManager
    val packages = service.packages
    // Each listed package is tried in order, first for a TV launch intent and then for a regular
    // one; the first package that yields either wins.
    val intent = packages.firstNotNullOfOrNull { packageName ->
        packageManager.getLeanbackLaunchIntentForPackage(packageName)
            ?: packageManager.getLaunchIntentForPackage(packageName)
    }
    // The session is cleared and tracking stopped before anything is launched, whether or not the
    // app or the store then opens.
    ParentalLock.setSession(null)
    stopTracking()
    val name = service.name
    if (intent != null) {
        val opened = runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        if (opened.isSuccess) {
            return "Opening $name. Sign in there if it asks."
        }
    }
    // When no launch intent was found, or starting it failed, the store page is opened for the
    // first listed package.
    val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packages.first()))
    val shown = runCatching { context.startActivity(store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    return if (shown.isSuccess) {
        "$name isn't installed yet. Install it here, then choose it again."
    } else {
        "Install the $name app from your TV's app store, then choose it again."
    }
}

/** Sends the weekly report once on Sunday evening, when it is switched on. */
fun checkWeeklyReport(prefs: Preferences) {
    if (prefs.getStringOrEmpty("weekly_on") != "1") {
        return
    }
    val now = LocalDateTime.now()
    // Only from 18:00 onward on Sunday; the first check after that sends the report.
    if (now.dayOfWeek == DayOfWeek.SUNDAY && now.hour >= 18) {
        val today = now.toLocalDate().toString()
        if (prefs.getStringOrEmpty("weekly_sent") == today) {
            return
        }
        // The date is saved before sending, so the same Sunday never sends twice, even if the send
        // below fails.
        prefs.saveString("weekly_sent", today)
        sendWeeklyReport(prefs)
    }
}

/** Marks the report as ready and emails it when an address is set up; returns what happened. */
fun sendWeeklyReport(prefs: Preferences): String {
    val text = buildReportText(prefs)
    val stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("EEE d MMM HH:mm", Locale.UK))
    prefs.saveString("weekly_last", stamp)
    Notifications.add("📊 The weekly report for the family is ready", true)
    if (!hasAlertEmail(prefs)) {
        return "Report ready. Add an email address under Sign-ins & alerts to have it emailed too."
    }
    val account = alertAccount(prefs)
    // Without a confirmed address no request is made. Otherwise the account token and the report
    // text, cut to 4000 characters, are posted to /send.
    val error = if (!account.optBoolean("v")) {
        "The email address isn't confirmed yet."
    } else {
        val body = JSONObject()
            .put("token", account.optString("t"))
            .put("type", "weekly-report")
            .put("text", text.take(4000))
        val response = postToServer("/send", body)
        // Any 2xx status counts as sent. A null response or any other status becomes the returned
        // error text.
        if (response != null && response.statusCode in 200..299) null else errorMessage(response)
    }
    return error ?: "Report emailed."
}




/** The weekly report as plain text. */
fun buildReportText(prefs: Preferences): String {
    val kids = buildKidsJson(prefs).optJSONArray("kids") ?: JSONArray()
    // Returned early, so an empty family gets this one line and no heading.
    if (kids.length() == 0) return "There are no kids' profiles to report on yet."
    val builder = StringBuilder("Sofabox: the week for your family\n")
    for (index in 0 until kids.length()) {
        val kid = kids.getJSONObject(index)
        builder.append("\n" + kid.optString("avatar") + " " + kid.optString("name") + "\n")
        builder.append("Screen time: " + formatMinutes(kid.optInt("minutes")))
        // The daily limit is added only when it is above zero.
        if (kid.optInt("limit") > 0) {
            builder.append(" (limit " + formatMinutes(kid.optInt("limit")) + " a day)")
        }
        builder.append("\n")
        val days = kid.optJSONArray("days") ?: JSONArray()
        builder.append((0 until days.length()).joinToString("  ") { day ->
            val entry = days.getJSONObject(day)
            entry.optString("day") + " " + formatMinutes(entry.optInt("minutes"))
        })
        builder.append("\n")
        val watched = kid.optJSONArray("watched") ?: JSONArray()
        builder.append(
            if (watched.length() == 0) "Watched: nothing recorded\n"
            else "Watched: " + (0 until watched.length()).joinToString(", ") { watched.optString(it) } + "\n"
        )
        builder.append("Stars earned: " + kid.optInt("stars") + "\n")
    }
    // Trimming drops the newline left after the last kid's stars line.
    return builder.toString().trim()
}
