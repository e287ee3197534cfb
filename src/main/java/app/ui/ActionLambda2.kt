/*
 * Dispatches on kind to one of many small UI actions: calling a stored callback with its captured
 * argument, updating Compose state, speaking text, editing preference-backed lists, and running a
 * local phone-mirroring server. Kind 12 accepts connections on a ServerSocket and caps them with
 * the AtomicInteger held in the store's quaternary field. Each accepted client gets a daemon
 * thread running kind 11, which handles the handshake and pairing, then feeds packets to a
 * MirrorSession until it ends. Kind 13 sends a session's final message and closes its socket.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.SystemClock
import android.webkit.WebView
import android.widget.Toast
import com.bribenex.tvlauncher.MainActivity
import java.io.DataInputStream
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlin.jvm.internal.Lambda

// Runs one of several zero-argument actions, chosen by [kind].
class ActionLambda2(val kind: Int, val receiver: Any?, val arg: Any?) : Lambda<Unit>(0), () -> Unit {
    /**
     * Stores the opener as receiver and the story list as arg, so kind 28 can pick a story from
     * the list.
     */
    constructor(list: List<*>, opener: (Story) -> Unit) : this(28, opener, list)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Each branch casts receiver and arg to the types it expects, so a kind paired with the
        // wrong payload fails with ClassCastException only when invoked.
        when (kind) {
            0 -> { val f = receiver as (HomeSection) -> Unit; f(arg as HomeSection) }
            1 -> { val f = receiver as (Any?) -> Unit; f(arg) }
            2 -> { val f = receiver as (Any?) -> Unit; f(arg) }
            // The flag is flipped first and the new value is then saved under learn_sound, so the
            // stored value matches the state after the toggle.
            3 -> { val ref = arg as androidx.compose.runtime.MutableState<Boolean>; ref.value = !ref.value; (receiver as SharedPreferences).edit().putBoolean("learn_sound", ref.value).apply() }
            4 -> { val f = (arg as Question).spokenText; (receiver as TextToSpeechManager).speak(f) }
            5 -> { (receiver as TextToSpeechManager).speak(arg as String) }
            6 -> { val t = receiver as Licence; t.updateTrialWarning(); val ref = arg as androidx.compose.runtime.MutableState<Licence?>; ref.value = null }
            7 -> { val route = arg as TrackItem; (receiver as Context).let { Toast.makeText(it, openService(it, route), Toast.LENGTH_LONG).show() } }
            8 -> { val f = receiver as (Any?) -> Unit; f(arg) }
            // Toggles membership by key(): if any saved channel shares the key, every such entry
            // is removed, otherwise the channel is appended. The whole list is then serialized
            // under the scoped watchlist key, and the toast says which way it went.
            9 -> { val ctx = receiver as Context; val prefs = Preferences(ctx); val ch = arg as IptvFavourite; val exists = ChannelListState.getChannels().any { it.key() == ch.key() }; ChannelListState.channels.value = if (exists) ChannelListState.getChannels().filter { it.key() != ch.key() } else ChannelListState.getChannels() + ch; prefs.saveString(Preferences.scopedKey("watchlist"), serializeWatchlist(ChannelListState.getChannels())); Toast.makeText(ctx, (if (exists) "Removed from Watch later: " else "Saved for later: ") + ch.name, Toast.LENGTH_SHORT).show() }
            10 -> { val f = receiver as RemoteKeyHandler; f.onSkipForward = ResetStateAction2(arg as androidx.compose.runtime.MutableState<Any?>, 15) }
            // Handles one phone connection on its own thread: handshake, pairing check, then the
            // packet loop. The finally block releases the client slot if it is still held and
            // tears down either the session or the bare socket.
            11 -> {
                val store = receiver as PairedDeviceStore
                val socket = arg as Socket
                var message = ""
                // True while this connection still counts against the client limit.
                var counted = true
                var session: MirrorSession? = null
                try {
                    val hostAddress = socket.inetAddress?.hostAddress
                    // Addresses that SignInLog reports as external are dropped at once; the
                    // finally block still frees the slot and closes the socket.
                    if (SignInLog.isExternalAddress(hostAddress ?: "")) return
                    socket.soTimeout = 6000
                    socket.tcpNoDelay = true
                    val stream = DataInputStream(socket.getInputStream())
                    // Framing parses the 7-byte handshake header, which gives the length of the
                    // body that follows; an unparseable header ends the connection.
                    val headerBytes = ByteArray(7)
                    stream.readFully(headerBytes)
                    val header = Framing.parseHeader(headerBytes) ?: return
                    val pairing = PairedDevices.createDeviceList(store.secondary as Preferences)
                    val body = ByteArray(header.length)
                    stream.readFully(body)
                    val request = pairing.authenticateDevice(String(body, Charsets.UTF_8))
                    val reply = store.describePairingState(request)
                    val output = socket.getOutputStream()
                    output.write(Framing.encode(reply))
                    output.flush()
                    // A non-empty reply has already been sent to the phone and ends the
                    // connection; only an empty reply for an authenticated request goes on to
                    // mirroring.
                    if (reply.length > 0 || request == null) return
                    (store.quaternary as AtomicInteger).decrementAndGet()
                    counted = false
                    val newSession = MirrorSession(request.name, socket, store.primary as Context)
                    session = newSession
                    MirrorController.startMirroring(newSession)
                    if (!PhoneBridge.running) {
                        (store.primary as Context).startActivity(Intent(store.primary as Context, MainActivity::class.java).addFlags(268566528))
                    }
                    // The read timeout rises from 6 s to 12 s for streaming; a stalled read
                    // throws, which skips to cleanup.
                    socket.soTimeout = 12000
                    val startTime = SystemClock.elapsedRealtime()
                    var lastCheck = startTime
                    // The loop runs only while this session is still the controller's current one,
                    // so a newer session ends it after the next packet.
                    while (MirrorController.current === newSession) {
                        // Packet header: type, flags, 8-byte timestamp, 4-byte payload length.
                        val packetBytes = ByteArray(14)
                        stream.readFully(packetBytes)
                        var packet: PacketHeader? = null
                        if (packetBytes.size >= 14) {
                            var timestamp = 0L
                            // Bytes 2–9 are read big-endian into the timestamp and bytes 10–13
                            // into the length; for example, length bytes 00 00 01 00 give 256.
                            for (index in 0 until 8) timestamp = (timestamp shl 8) or (packetBytes[index + 2].toLong() and 0xffL)
                            var length = 0
                            for (index in 0 until 4) length = (length shl 8) or (packetBytes[index + 10].toInt() and 0xff)
                            // A length above 3,000,000, or a negative one from a set top bit,
                            // leaves packet null and ends the loop before any payload is
                            // allocated.
                            if (length in 0..3000000) {
                                packet = PacketHeader(packetBytes[0].toInt() and 0xff, timestamp, packetBytes[1].toInt() and 0xff, length)
                            }
                        }
                        if (packet == null) break
                        val payload = ByteArray(packet.length)
                        stream.readFully(payload)
                        // Type 7 ends the session after its payload has been read, without passing
                        // the payload to the session.
                        if (packet.type == 7) break
                        newSession.onPacket(packet.timestamp, payload, packet.type, packet.flags)
                        val now = SystemClock.elapsedRealtime()
                        // About every 2 s the loop checks that the device is still paired, that
                        // mirrorReceiver is still on and, after 15 s, that the surface is ready.
                        // Any failed check sets the message passed on to stopMirroring and breaks.
                        if (now - lastCheck > 2000L) {
                            if (!pairing.hasDevice(request.id)) { message = store.describePairingState(null); break }
                            if (!(store.secondary as Preferences).getSettings().mirrorReceiver) { message = store.describePairingState(request); break }
                            if (now - startTime > 15000L && !newSession.input.surfaceReady) { message = "The TV couldn't bring Controly to the screen."; break }
                            lastCheck = now
                        }
                    }
                } catch (e: Exception) {
                    // Cleanup happens below.
                } finally {
                    if (counted) (store.quaternary as AtomicInteger).decrementAndGet()
                    val current = session
                    // With a session, stopMirroring receives the message; otherwise only the
                    // socket is closed, and any close failure is ignored.
                    if (current != null) MirrorController.stopMirroring(current, message) else runCatching { socket.close() }
                }
            }
            12 -> {
                val server = receiver as ServerSocket
                while (!server.isClosed) {
                    // A failed accept, for example on a closed server socket, ends the accept
                    // loop.
                    val client = try { server.accept() } catch (e: Exception) { break }
                    val store = arg as PairedDeviceStore
                    // A slot is reserved before the check: a fifth concurrent connection raises
                    // the count to 5, so the reservation is undone and the client is closed.
                    if ((store.quaternary as AtomicInteger).incrementAndGet() > 4) {
                        (store.quaternary as AtomicInteger).decrementAndGet()
                        runCatching { client.close() }
                        continue
                    }
                    thread(isDaemon = true, name = "mirror-phone", block = ActionLambda2(11, store, client))
                }
            }
            13 -> {
                val t = receiver as MirrorSession
                val message = arg as String
                runCatching {
                    // An empty message sends nothing before the close, and each step swallows its
                    // own failure.
                    if (message.length > 0) {
                        val output = t.socket.getOutputStream()
                        output.write(Framing.encode(message))
                        output.flush()
                    }
                }
                runCatching { t.socket.close() }
            }
            14 -> { val ref = arg as androidx.compose.runtime.MutableState<SharerInfo?>; ref.value = receiver as SharerInfo }
            15 -> { val f = receiver as (String) -> Unit; f((arg as PhoneItem).id) }
            16 -> { val webView = receiver as WebView; if (webView.canGoBack()) webView.goBack() else { val f = arg as () -> Unit; f() } }
            17 -> { val pictureModes = ProfileScreens.pictureModes; val settings = arg as Profile; val f = receiver as (Profile) -> Unit; f(settings.copy(bgMode = ProfileScreens.nextAfter(pictureModes, settings.bgMode) as String)) }
            18 -> { val ref = arg as androidx.compose.runtime.MutableState<String?>; ref.value = (receiver as GenreTag).key }
            19 -> {
                val account = arg as SmbAccount
                val prefs = FolderRequest(receiver as String, account)
                val location = prefs.key
                // An empty path is rejected before the share is touched.
                if (location.path.length == 0) {
                    throw WrappedIoException("That path isn't allowed.", null)
                }
                // Operation 0 deletes the file at the path.
                SmbConnector.runOnShare(location, account, FolderTask(prefs, 0))
                prefs.cache = null
            }
            20 -> { val ref = arg as androidx.compose.runtime.MutableState<HomeButton?>; ref.value = receiver as HomeButton }
            // The flag is set only while the list holds fewer than 12 items.
            21 -> { if ((receiver as List<*>).size < 12) { val ref = arg as androidx.compose.runtime.MutableState<Boolean>; ref.value = true } }
            22 -> { val f = receiver as (PlaceResult) -> Unit; f(arg as PlaceResult) }
            23 -> { RecordingManager.stop(receiver as DownloadItem); val ref = arg as androidx.compose.runtime.MutableState<Int>; ref.value = ref.value + 1 }
            // Removes every scheduled recording whose id matches the item's and saves the rest.
            24 -> { val prefs = Preferences(receiver as Context); prefs.setScheduledRecordings(prefs.getScheduledRecordings().filter { it.id != (arg as Scheduled).id }) }
            25 -> { val handler = receiver as (SetupSection) -> Unit; handler(arg as SetupSection) }
            26 -> { val d = receiver as androidx.compose.ui.focus.FocusRequester; d.requestFocus(); (arg as androidx.compose.ui.platform.SoftwareKeyboardController?)?.show() }
            27 -> { val f = receiver as (ClassicBook) -> Unit; f(arg as ClassicBook) }
            // Favourites are preferred: one is picked at random among them, or among the whole
            // list if none are favourites; an empty list calls nothing.
            28 -> { val list = arg as List<Story>; val favourites = list.filter { it.favourite }; (favourites.ifEmpty { list }).randomOrNull()?.let { val f = receiver as (Story) -> Unit; f(it) } }
            else -> { (arg as androidx.compose.runtime.MutableIntState).intValue = (receiver as androidx.compose.runtime.IntState).intValue }
        }
    }
}
