/*
 * Serves the phone remote's HTTP endpoints through NanoHTTPD. handleRequest first screens callers
 * by network address, marker header and app level. It then handles pairing, connecting and the
 * phone list before any other path must show a session cookie. Pairing stores only a key print of
 * a random token in phoneBook and gives the token to the phone; connecting trades that token for a
 * cookie kept in a shared map of PhoneSession entries, which each later request refreshes. What
 * the phone is shown or allowed runs through allowedScreens, isLocked and currentProfileIsAdult,
 * which all read ActiveProfile.id against the stored profiles. Work the TV must do itself is left
 * in PhoneBridge fields, and MainActivity is started when PhoneBridge.running is false.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Response
import app.iptv.IptvClient
import com.bribenex.tvlauncher.MainActivity
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The phone remote's API: buttons, screen openers, channels, profiles, pairing and the
 * small reply shapes the phone app reads. A phone is answered only while it is still
 * paired, and only with what the current watcher is allowed.
 */
class PhoneApi(
    private val context: Context,
    internal val prefs: Preferences,
    private val sessionInfo: (IHTTPSession) -> JSONObject,
    private val keyHandler: (JSONObject) -> Response,
    private val pinChecker: (String, String) -> String?,
    private val profilePinChecker: (String, () -> Boolean) -> String?,
    private val screenshotSource: () -> ByteArray?
) {
    /**
     * The paired-phone store built from prefs. Pairing locks on this object, so reading, trimming
     * and saving the list happen as one step.
     */
    val phoneBook = PairedDevices.createDeviceList(prefs)

    /** Hands a checked phone request (sign-out, settings, page, search, channel or input) to the TV. */
    @Throws(JSONException::class)
    internal fun runAction(obj: JSONObject): Response {
        val action = obj.optString("action")
        val value = obj.optString("value").replace(Regex("[\\p{Cntrl}\\u200B-\\u200F\\u2028-\\u202E]"), " ").replace(Regex("\\s+"), " ").trim()
        val kind = obj.optString("kind")
        // Each action has its own check, and a failed one yields null. A one-letter search, or one
        // whose kind isn't in typeWords, is refused the same way as an unknown action.
        val pending: PhoneAsk? = when (action) {
            "logout", "settings" -> PhoneAsk(action)
            "page" -> if (value in VoiceSearchMatcher.categoryWords) PhoneAsk(action, value) else null
            "search" -> if (value.length in 2..80 && kind in VoiceSearchMatcher.typeWords) PhoneAsk(action, value, kind) else null
            "channel" -> if (value.length in 1..80) PhoneAsk(action, value) else null
            "input" -> if (value.length in 1..200) PhoneAsk(action, value) else null
            else -> null
        }
        if (pending == null) return errorResponse(Response.Status.NOT_FOUND, "This TV can't do that.")
        // With profiles present and nobody chosen, every action is refused, logout included; only
        // the wording changes for logout.
        if (prefs.getProfiles().isNotEmpty() && ActiveProfile.id == null)
            return errorResponse(Response.Status.BAD_REQUEST,
                if (pending.action == "logout") "Nobody is signed in on the TV." else "Choose who's watching on the TV first.")
        // Reached only when there are no profiles or one is chosen; without profiles, logout has
        // nothing to act on.
        if (pending.action == "logout" && prefs.getProfiles().isEmpty())
            return errorResponse(Response.Status.BAD_REQUEST, "The TV has no profiles to sign out of.")
        // Assigning overwrites any earlier pending action that is still stored here.
        PhoneBridge.pendingAction = SourceEvent(pending)
        // The activity is started only when the bridge says it isn't running; onReady is then
        // invoked if it is set.
        if (!PhoneBridge.running) context.startActivity(Intent(context, MainActivity::class.java).addFlags(0x10020000))
        PhoneBridge.onReady?.invoke()
        return okResponse()
    }

    /** The live channels among the TV's favourites. */
    internal fun liveChannels() = liveSources().filter { it.kind == MediaKind.Live }

    /** The TV's favourites, when IPTV is set up and Live TV is allowed. */
    internal fun liveSources() =
        if (prefs.getIptvCredentials().isComplete && HomeSection.LiveTv in allowedScreens()) prefs.getIptvFavourites()
        else emptyList()

    /** The TV's inputs that aren't hidden, under the names given on the TV. */
    internal fun inputList(): List<PhoneItem> {
        // Empty when the watcher can't reach Inputs; allowedScreens also drops Inputs when the TV
        // has no passthrough input.
        if (HomeSection.Inputs !in allowedScreens()) return emptyList()
        val names = prefs.getInputNames()
        val hidden = prefs.getInputHidden()
        // Hidden ids are dropped first; a name given on the TV wins over the input's own label.
        val inputs = TvInputScreens.listTvInputs(context).filter { it.id !in hidden }
        return inputs.map { PhoneItem(it.id, names[it.id] ?: it.label) }
    }

    /** Profiles exist but nobody has been chosen. */
    internal fun isLocked() = prefs.getProfiles().isNotEmpty() && currentProfile() == null

    /** Is the watcher allowed to touch adult things? Always, when the TV has no profiles. */
    internal fun currentProfileIsAdult(): Boolean {
        if (prefs.getProfiles().isEmpty()) return true
        // An unknown or unset ActiveProfile.id gives false, and an owner counts here only if it is
        // also admin.
        return prefs.getProfiles().find { it.id == ActiveProfile.id }?.admin ?: false
    }

    /** The allowed screens other than Settings. */
    internal fun nonSettingsScreens() = allowedScreens().filter { it != HomeSection.Settings }

    /** The screens the current watcher is allowed. */
    internal fun allowedScreens(): List<HomeSection> {
        // A locked TV offers no screens, so every list the phone builds from this one is empty.
        if (isLocked()) return emptyList()
        val current = currentProfile()
        val settings = prefs.getSettings()
        // True only for a chosen profile that is neither admin nor owner, while bedtime hours are
        // running.
        val kids = bedtimeLimits(current, settings)
        return HomeSection.entries.filter { section ->
            val allowed = when {
                // During bedtime only the name list counts, whatever tabs the profile itself has.
                kids -> section.name in bedtimeSections
                // An owner sees everything except hiddenTabs; anyone else sees Home plus the
                // listed tabs, so a non-owner with no tabs gets Home alone.
                current != null -> if (current.owner) section.name !in current.hiddenTabs else section == HomeSection.Home || section.name in current.tabs
                else -> true
            }
            // Inputs also needs a passthrough input, whichever branch allowed it.
            allowed && (section != HomeSection.Inputs || TvInputScreens.hasPassthroughInput(context))
        }
    }
    /**
     * Null when nobody is chosen or the chosen id is no longer among the stored profiles.
     */
    fun currentProfile() = prefs.getProfiles().find { it.id == ActiveProfile.id }

    /** The TV's configured name, or the model when none is set. */
    internal fun tvName(): String {
        val configured = prefs.getCloudConfig().tvName
        // A blank configured name falls back to the device model.
        return if (configured.isBlank()) Build.MODEL else configured
    }

    /**
     * Answers one phone request.
     *
     * @param prove the incoming request.
     * @param path the request path.
     * @param pinOk whether the request carries a body, which actions that change things need.
     * @param signed whether the main PIN was given, needed to list or remove phones.
     * @param paired whether the caller uses the newer, encrypted app.
     */
    @Throws(IOException::class, InterruptedException::class, NoSuchAlgorithmException::class, JSONException::class)
    fun handleRequest(prove: IHTTPSession, path: String, pinOk: Boolean, signed: Boolean, paired: Boolean): Response {
        // A missing address becomes an empty string before the network check.
        val callerAddress = prove.remoteIpAddress ?: ""
        if (SignInLog.isExternalAddress(callerAddress))
            return errorResponse(Response.Status.FORBIDDEN, "The phone remote only works on your home network.")
        // Requests with a body must carry the app's marker header.
        if (pinOk && prove.headers["x-controly"] != "1")
            return errorResponse(Response.Status.FORBIDDEN, "Not from Zapvue.")
        // The body is read only when pinOk; otherwise every optString below reads from an empty
        // object and gives an empty string.
        val body = if (pinOk) sessionInfo(prove) else JSONObject()
        // This check comes before the pairing branch, so pair and connect also need paired; only
        // list and remove pass without it.
        if (!paired && path != "/api/phone/list" && path != "/api/phone/remove")
            return errorResponse(Response.Status.FORBIDDEN, "This Zapvue needs the newer Zapvue Remote app, which encrypts the connection. Update it from zapvue.example/remote, then pair again.")
        if (pinOk && path == "/api/phone/pair") {
            // A main PIN must be set even when the phone pairs with a code.
            if (!prefs.hasPin)
                return errorResponse(Response.Status.FORBIDDEN, "Set a main PIN on the TV first.")
            val code = body.optString("code")
            // A code shown on the TV is consumed, so it works once; without a code, the PIN (cut
            // to 20 characters) goes to pinChecker, which returns a refusal message or null.
            if (code.isNotEmpty()) {
                if (!pairingCodes.consumePendingCode(code)) return errorResponse(Response.Status.UNAUTHORIZED, "That code has run out. Show a new one on the TV.")
            } else {
                pinChecker(body.optString("pin").take(20), callerAddress)?.let { return errorResponse(Response.Status.UNAUTHORIZED, it) }
            }
            val name = sanitizeDeviceName(body.optString("name"))
            val store = phoneBook
            // The new token is returned to the phone, but only its key print is saved. The list
            // keeps the 9 most recently used phones plus the new one, so with 10 paired, adding
            // another drops the least recently used.
            val key = synchronized(store) {
                val token = KeyPrints.randomToken(32)
                // The new phone's paired and last-used times are the same value.
                val now = ((store.quaternary as () -> Any?)() as Number).toLong()
                val made = PairedPhone(
                    KeyPrints.randomToken(6), sanitizeDeviceName(name), KeyPrints.keyPrintOf(token),
                    (store.tertiary as () -> Any?)() as String, now, now)
                store.saveDevices(ArrayList(store.loadDevices().sortedByDescending { it.lastUsed }.take(9) + made))
                token
            }
            // The pairing is written to the sign-in log under the cleaned phone name.
            SignInLog.recordSignIn(prefs, callerAddress, true, "paired the phone app on $name", false)
            return jsonResponse(JSONObject().put("ok", true).put("key", key)
                .put("kind", "tv").put("name", tvName()), Response.Status.OK)
        }
        if (pinOk && path == "/api/phone/connect") {
            // The phone sends the token it got at pairing; authenticateDevice returns the matching
            // phone or null.
            val phone = phoneBook.authenticateDevice(body.optString("key"))
                ?: return errorResponse(Response.Status.UNAUTHORIZED, "This phone isn't paired any more.")
            val reply = jsonResponse(JSONObject().put("ok", true).put("kind", "tv").put("name", tvName()), Response.Status.OK)
            val sessions = PairedDevices.cacheKey
            val live = sessions.extra as ConcurrentHashMap<String, PhoneSession>
            // An earlier session of the same phone is removed, so a reconnect replaces its old
            // cookie.
            live.entries.removeIf { it.value.phoneId == phone.id }
            val cookie = KeyPrints.randomToken(24)
            live[cookie] = PhoneSession((sessions.state as () -> Long)(), phone.id)
            // The cookie is sent only on /api/phone/ paths, can't be read by page scripts and
            // isn't sent with requests from other sites.
            reply.addHeader("Set-Cookie", "phone=$cookie; Path=/api/phone/; HttpOnly; SameSite=Strict")
            return reply
        }
        // Listing and removing need the main PIN but no cookie; a remove also needs a body, and
        // both reply with the current list.
        if (path == "/api/phone/list" || path == "/api/phone/remove") {
            if (!signed) return errorResponse(Response.Status.UNAUTHORIZED, "Enter the main PIN.")
            if (pinOk && path == "/api/phone/remove") {
                body.optString("id").also { phoneBook.removeDevice(it) }
            }
            // Last use is shown as day, short month name and 24-hour time, in the device's default
            // time zone.
            val shown = SimpleDateFormat("d MMM HH:mm", Locale.UK)
            val list = JSONObject()
            list.put("phones", JSONArray(phoneBook.loadDevices().sortedByDescending { it.lastUsed }.map { phone ->
                JSONObject().put("id", phone.id).put("name", phone.name).put("used", shown.format(Date(phone.lastUsed)))
            }))
            return jsonResponse(list, Response.Status.OK)
        }
        // The phone cookie is found among the ';'-separated cookies; without one the phone must
        // connect again.
        val cookie = prove.headers["cookie"]?.split(";")
            ?.map { it.trim() }?.find { it.startsWith("phone=") }?.substringAfter("=")
            ?: return errorResponse(Response.Status.UNAUTHORIZED, "Connect the phone again.")
        val sessions = PairedDevices.cacheKey
        val live = sessions.extra as ConcurrentHashMap<String, PhoneSession>
        val clock = sessions.state as () -> Long
        val session = live[cookie]
            ?: return errorResponse(Response.Status.UNAUTHORIZED, "Connect the phone again.")
        // A session lapses after 12 hours without use, or once its phone is removed.
        if (clock() - session.lastSeen > 43_200_000L || !phoneBook.hasDevice(session.phoneId)) {
            // The lapsed cookie is removed, so it fails at lookup from then on.
            live.remove(cookie)
            return errorResponse(Response.Status.UNAUTHORIZED, "Connect the phone again.")
        }
        // Every accepted request resets lastSeen, so the 12 hours count from the last use.
        session.lastSeen = clock()
        // Routes on path and on whether a body came: reads have none, changes need one, and a
        // wrong pairing falls to NOT_FOUND.
        return when {
            path == "/api/phone/shortcuts" && !pinOk -> {
                // One snapshot of everything the phone shows, each list filtered by the watcher's
                // allowed screens. Lights are offered when not locked and the profile is the owner
                // or canLights; "!= false" also lets them through when no profile is chosen.
                val data = JSONObject().put("kind", "tv").put("name", tvName())
                    .put("buttons", JSONArray(buttons))
                    .put("typing", true)
                    .put("screens", nonSettingsScreens().map { PhoneItem(it.name, it.label) }.toJsonArray())
                    .put("sites", (if (HomeSection.Web in allowedScreens())
                        prefs.getWebSites().map { PhoneItem(it.id, it.title) }
                    else emptyList()).toJsonArray())
                    .put("channels", liveChannels().map { PhoneItem(it.id, it.name) }.toJsonArray())
                    .put("lights", (if (!isLocked() && (currentProfile()?.let { it.owner || it.canLights } != false))
                        PairedDevices.loadDevices(prefs)
                    else emptyList()).toJsonArray())
                    .put("asks", JSONArray(listOf("logout", "page", "settings", "channel", "search") +
                        (if (inputList().isNotEmpty()) listOf("input") else emptyList())))
                    .put("inputs", inputList().toJsonArray())
                    .put("mirror", app.ServerState.mirrorPort)
                    .put("level", 2)
                    .put("locked", isLocked())
                    .put("pointer", true)
                    .put("recordings", currentProfileIsAdult())
                    .put("users", JSONArray(prefs.getProfiles().map { user ->
                        val emoji = user.avatar.takeIf { it in ProfileScreens.avatarEmojis } ?: "🙂"
                        // An avatar outside the known emoji becomes a default face, at most 30
                        // users are sent, and the pin field carries the profile's admin flag,
                        // since switchProfile asks a PIN only of admins.
                        PhoneUser(user.id, user.name, emoji, user.admin, user.id == ActiveProfile.id)
                    }.take(30).map {
                        JSONObject().put("id", it.id).put("name", it.name).put("icon", it.icon)
                            .put("pin", it.pin).put("current", it.current)
                    }))
                    .put("favourites", JSONArray(liveSources().map { fav ->
                        val type = when (fav.kind) { MediaKind.Live -> "channel"; MediaKind.Movies -> "movie"; MediaKind.Series -> "series" }
                        // Favourites are capped at 600 entries, with their kind renamed to
                        // channel, movie or series.
                        PhoneFavourite(fav.id, fav.name, type)
                    }.take(600).map { JSONObject().put("id", it.id).put("name", it.name).put("kind", it.kind) }))
                jsonResponse(data, Response.Status.OK)
            }
            path == "/api/phone/screen" && !pinOk -> {
                val bytes = screenshotSource()
                // A null screenshot or bytes that don't decode both leave picture null and lead to
                // an explanation instead.
                val picture = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                val data = JSONObject()
                if (picture != null) {
                    val w = minOf(picture.width, 640)
                    // Width is capped at 640 and height keeps the ratio, never below 1: 1920x1080
                    // gives 640x360, and 3000x2 gives 640x1 because 2*640/3000 rounds down to 0.
                    val shrunk = Bitmap.createScaledBitmap(picture, w, maxOf(1, picture.height * w / picture.width), true)
                    val out = ByteArrayOutputStream()
                    shrunk.compress(Bitmap.CompressFormat.JPEG, 60, out)
                    // JPEG at quality 60, Base64 without line breaks so it fits in one JSON
                    // string.
                    data.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)).put("why", "")
                } else {
                    // The reason depends on whether live view is switched off in the TV's
                    // settings.
                    data.put("image", "").put("why", if (!prefs.getSettings().liveView)
                        "Seeing the screen is switched off on the TV (Settings, Web remote)."
                    else "No picture. The TV is showing another app or protected video. Control other apps, in the TV's web page, shows more.")
                }
                jsonResponse(data, Response.Status.OK)
            }
            path == "/api/phone/key" && pinOk ->
                body.optString("key").takeIf { it in buttons }?.let {
                    keyHandler(JSONObject().put("key", it))
                } ?: errorResponse(Response.Status.BAD_REQUEST, "No such button.")
            path == "/api/phone/text" && pinOk ->
                keyHandler(JSONObject().put("key", "text").put("text", body.optString("text").take(200)))
            path == "/api/phone/pointer" && pinOk -> {
                // Missing dx or dy are read as 0 by optInt.
                val pointer = buildPointerAsk(
                    body.optString("do"), body.optInt("dx"), body.optString("text"),
                    body.optInt("dy"))
                if (pointer == null) {
                    errorResponse(Response.Status.BAD_REQUEST, "No such button.")
                } else when (val target = if (PhoneBridge.running) WebPageBridge.pointerTarget else null) {
                    null -> errorResponse(Response.Status.BAD_REQUEST, "There's no web page open on the TV.")
                    else -> { Handler(Looper.getMainLooper()).post { target(pointer) }; okResponse() }
                }
            }
            path == "/api/phone/recordings" && !pinOk ->
                if (currentProfileIsAdult())
                    // Listing recordings needs the same adult test as deleting them.
                    jsonResponse(buildRecordingsJson(context, prefs), Response.Status.OK)
                else
                    errorResponse(Response.Status.FORBIDDEN, "Recordings are for adults.")
            path == "/api/phone/recordings" && pinOk ->
                if (!currentProfileIsAdult())
                    errorResponse(Response.Status.FORBIDDEN, "Recordings are for adults.")
                else {
                    // The typed PIN is cut to 20 characters; empty means the phone didn't ask for
                    // one.
                    val typed = body.optString("pin").take(20)
                    val refused = if (typed.isNotEmpty()) {
                        // The stored hash is read only for an active admin profile that isn't the
                        // owner; with none (the owner, or no profiles) the main PIN is asked, as for a switch.
                        val hash = prefs.getProfiles().find { it.id == ActiveProfile.id }?.let { if (!it.admin || it.owner) null else it.pinHash } ?: ""
                        // profilePinChecker gets the caller's address and the check to run, and
                        // returns a refusal message or null.
                        profilePinChecker(callerAddress) { if (hash.isEmpty()) prefs.verifyPin(typed) else ProfileScreens.verifyPin(hash, typed) }
                    } else "Enter an adult's PIN to delete. Update Zapvue Remote if it doesn't ask."
                    // deleteRecording returns a reason when it can't delete, which becomes a
                    // BAD_REQUEST, or null for success.
                    if (refused != null) errorResponse(Response.Status.FORBIDDEN, refused)
                    else deleteRecording(context, prefs, body.optString("id"), body.optBoolean("whole"))?.let {
                        errorResponse(Response.Status.BAD_REQUEST, it)
                    } ?: okResponse()
                }
            path == "/api/phone/open" && pinOk -> {
                val type = body.optString("type")
                val id = body.optString("id")
                // A locked TV refuses; otherwise openTarget resolves the id, and the event is
                // handed over the same way as in runAction.
                if (isLocked())
                    errorResponse(Response.Status.BAD_REQUEST, "Choose who's watching first.")
                else openTarget(type, id)?.let { action ->
                PhoneBridge.pendingAction = action
                if (!PhoneBridge.running)
                    context.startActivity(Intent(context, MainActivity::class.java).addFlags(0x10020000))
                PhoneBridge.onReady?.invoke()
                okResponse()
                } ?: errorResponse(Response.Status.NOT_FOUND, "That isn't on the TV any more.")
            }
            path == "/api/phone/light" && pinOk -> {
                // Brightness is used only when the key is present, clamped to 1..100, so 150
                // becomes 100 and 0 becomes 1; otherwise level is null.
                val level = if (body.has("brightness")) body.optInt("brightness").coerceIn(1, 100) else null
                // applyToDevices returns whether the light was found and an error message or null.
                val (found, error) = PairedDevices.applyToDevices(
                    prefs, body.optString("id"), body.optBoolean("on"), level)
                when {
                    !found -> errorResponse(Response.Status.NOT_FOUND, "There's no such light.")
                    error == null -> okResponse()
                    else -> errorResponse(Response.Status.INTERNAL_ERROR, error)
                }
            }
            // A checked action from the body, handled by runAction.
            path == "/api/phone/do" && pinOk -> runAction(body)
            // Profile switches also carry the caller's address for the PIN check.
            path == "/api/phone/user" && pinOk -> switchProfile(callerAddress, body)
            else -> errorResponse(Response.Status.NOT_FOUND, "There's nothing here.")
        }
    }

    /**
     * Put a profile in front of the TV on the phone's say-so, within the TV's own
     * rules: open hours, screen-time left, and the grown-up PIN.
     */
    @Throws(InterruptedException::class, JSONException::class)
    fun switchProfile(callerAddress: String, body: JSONObject): Response {
        // The body's id must still match a stored profile.
        val user = prefs.getProfiles().find { it.id == body.optString("id") }
            ?: return errorResponse(Response.Status.NOT_FOUND, "That profile isn't on the TV any more.")
        // Minutes since local midnight, so 19:30 is 1170.
        val nowMinutes = with(java.util.Calendar.getInstance()) { get(java.util.Calendar.HOUR_OF_DAY) * 60 + get(java.util.Calendar.MINUTE) }
        if (!user.isAllowedAt(nowMinutes))
            return errorResponse(Response.Status.FORBIDDEN, "${user.name} can use the TV from ${H264Parser.formatMinutes(user.fromMinutes)} to ${H264Parser.formatMinutes(user.toMinutes)}.")
        // A null remaining time counts as 1, so only a known total of 0 or less refuses.
        if ((ControlyHub.screenTime.remainingSeconds(prefs, user) ?: 1) <= 0)
            return errorResponse(Response.Status.FORBIDDEN, "${user.name} has used all of today's screen time.")
        // Only admin profiles need a PIN to switch to.
        if (user.admin) {
            // Whether the profile has a PIN of its own rather than the main one.
            val ownerPair = !user.owner && user.pinHash.isNotEmpty()
            // A profile that uses the main PIN can't be unlocked until one is set.
            if (!ownerPair && !prefs.hasPin)
                return errorResponse(Response.Status.FORBIDDEN, "Set a PIN for grown-up profiles on the TV first.")
            val typed = body.optString("pin").take(20)
            if (typed.isEmpty())
                return errorResponse(Response.Status.FORBIDDEN, "Enter the PIN for ${user.name}.")
            // Checks the profile's own hash when it has one, otherwise the main PIN.
            val refused = profilePinChecker(callerAddress) { if (ownerPair) ProfileScreens.verifyPin(user.pinHash, typed) else prefs.verifyPin(typed) }
            if (refused != null) return errorResponse(Response.Status.FORBIDDEN, refused)
        }
        // When the profile is already active, nothing is handed over and the reply is still OK.
        if (user.id != ActiveProfile.id) {
            // Ask the TV to switch, starting it if needed, and wait up to four seconds.
            val done = java.util.concurrent.CountDownLatch(1)
            // The target id and a callback that releases the latch are handed to the bridge
            // together.
            PhoneBridge.pendingProfile = PendingProfileSwitch().apply {
                state = user.id
                extra = { done.countDown() }
            }
            if (!PhoneBridge.running)
                context.startActivity(Intent(context, MainActivity::class.java).addFlags(0x10020000))
            PhoneBridge.resumeAction?.invoke()
            // The wait's result is ignored, so OK comes back even if the switch isn't confirmed
            // within four seconds.
            done.await(4, java.util.concurrent.TimeUnit.SECONDS)
        }
        return okResponse()
    }

    /** Resolve a tapped id against what the TV offers right now. */
    private fun openTarget(type: String, id: String): Event? = when (type) {
        "screen" -> nonSettingsScreens().find { it.name == id }?.let { NamedOption(it.name) }
        "site" -> if (HomeSection.Web in allowedScreens()) prefs.getWebSites().find { it.id == id }?.let { UrlHolder(it.url) } else null
        "channel" -> liveChannels().map { ch -> IptvChannel(ch.id, 0, ch.name, ch.logo) }.let { list ->
            list.indexOfFirst { it.id == id }.takeIf { it >= 0 }?.let { SelectionEvent(it, ArrayList(list)) }
        }
        else -> null
    } ?: if (type == "series" || type == "movie")
        /**
         * Movies and series yield null in the when, so the id is looked up among the favourites
         * with the matching kind. A channel is instead sent as its index in the live channel list:
         * the third channel gives SelectionEvent(2, list).
         */
        liveSources().find { it.id == id && it.kind == if (type == "movie") MediaKind.Movies else MediaKind.Series }?.let { PayloadEvent(it) }
    else null

    /** A phone's name as shown on the TV: no control characters, one line, at most 40 characters. */
    private fun sanitizeDeviceName(name: String): String =
        name.replace(Regex("[\\p{Cntrl}\\u200B-\\u200F\\u2028-\\u202E]"), " ").replace(Regex("\\s+"), " ").trim().take(40).ifBlank { "Phone" }

    /** The finished recordings where the TV keeps them, newest first, for the phone's list. */
    private fun buildRecordingsJson(context: Context, prefs: Preferences): JSONObject {
        val rules = prefs.getSeriesLinks()
        val list = JSONArray()
        // Newest first by startedAt; the name drops only the last extension, so "News.ts" is shown
        // as "News".
        for (recording in recordedFiles(context, prefs).sortedByDescending { it.startedAt }) {
            list.put(JSONObject().put("id", recording.id).put("name", recording.id.substringBeforeLast('.'))
                .put("kind", RecordingUtils.kindOf(recording.id, rules)).put("time", recording.startedAt).put("keep", recording.keep))
        }
        return JSONObject().put("recordings", list)
    }

    /** Deletes the recording [id], or with [whole] every recording of the same programme; the reason when it can't. */
    private fun deleteRecording(context: Context, prefs: Preferences, id: String, whole: Boolean): String? {
        val all = recordedFiles(context, prefs)
        // An id no longer in the folder gives a reason instead of deleting anything.
        val chosen = all.find { it.id == id } ?: return "That recording isn't there any more."
        val busy = RecordingManager.activeRecordings.filter { it.state == JobStatus.Running }.map { it.fileName }
        // Programme key: the recorded suffix is removed, text after the first " - " is dropped and
        // the rest normalized, so "Quiz - Episode 4.ts" and "Quiz - Episode 5.ts" share "Quiz".
        val title = { r: RecordedFile -> RecordingUtils.normalizeTitle(RecordingUtils.recordedSuffix.replace(r.id.substringBeforeLast('.'), "").substringBefore(" - ")) }
        val gone = if (whole) all.filter { title(it) == title(chosen) } else listOf(chosen)
        // If any file in the batch is still being recorded, nothing is deleted.
        if (gone.any { it.id in busy }) return "That recording is still being made."
        // Deletes in order; a failure partway leaves the earlier files deleted and returns the
        // exception's message.
        return runCatching { gone.forEach { it.delete() } }.exceptionOrNull()?.let { "The recording couldn't be deleted: ${it.message}" }
    }

    private fun recordedFiles(context: Context, prefs: Preferences): List<RecordedFile> {
        val settings = prefs.getSettings()
        // The share whose id matches recordShareId, or null when none does.
        val share = prefs.getNetShares().firstOrNull { it.id == settings.recordShareId }
        return RecordingBrowser.listRecordings(context, share, settings.recordFolder)
    }

    /**
     * Shared by every instance, so the pairing codes and sessions outlive a single PhoneApi.
     */
    companion object {
        /** Bedtime's rule, on the phone and the TV alike: while it lasts, a profile that isn't an admin can open only these sections. */
        internal val bedtimeSections = listOf("Home", "Learn", "Stories")
        /**
         * Admins and the owner are never limited, and neither is the case with no chosen profile.
         */
        internal fun bedtimeLimits(profile: Profile?, settings: LauncherSettings) = profile != null && !profile.admin && !profile.owner && kidsModeOn(settings)

        /** Bedtime for children is switched on and the clock is inside its hours (which may pass midnight). */
        private fun kidsModeOn(settings: LauncherSettings): Boolean {
            // Bedtime switched off means no limit, whatever hours are stored.
            if (!settings.bedtimeEnabled) return false
            val now = with(java.util.Calendar.getInstance()) { get(java.util.Calendar.HOUR_OF_DAY) * 60 + get(java.util.Calendar.MINUTE) }
            val start = settings.bedtimeStartMinutes
            val end = settings.bedtimeEndMinutes
            // A window that passes midnight is split: with start 1260 (21:00) and end 420 (07:00),
            // 23:00 (1380) and 06:59 (419) are inside. Equal start and end give an empty range, so
            // no limit.
            return if (start <= end) now in start until end else now >= start || now < end
        }

        /** Codes shown on the TV for pairing a phone. */
        val pairingCodes = PendingCodes()
        /** The buttons the phone may send. */
        val buttons = listOf(
            "up", "down", "left", "right", "ok", "okhold",
            "back", "home", "menu", "playpause", "pause", "resume", "rewind", "forward",
            "volup", "voldown", "mute", "chup", "chdown", "delete")

        /**
         * Every reply is JSON and marked no-store, so screenshots and lists aren't kept in a
         * cache.
         */
        fun jsonResponse(payload: JSONObject, status: Response.Status) =
            NanoHTTPD.newFixedLengthResponse(status, "application/json", payload.toString()).also { response -> response.addHeader("Cache-Control", "no-store") }

        @Throws(JSONException::class)
        fun okResponse() = jsonResponse(JSONObject().put("ok", true), Response.Status.OK)

        /**
         * Errors carry their message under "error", with the given status.
         */
        @Throws(JSONException::class)
        fun errorResponse(status: Response.Status, message: String) =
            jsonResponse(JSONObject().put("error", message), status)
    }
}
