package com.bribenex.tvlauncher

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.Choreographer
import android.view.InputDevice
import android.view.InputEvent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInputDevice
import org.robolectric.shadows.ShadowViewRootImpl
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import standin.XtreamServer
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import androidx.compose.runtime.Composable
import app.ui.HomeScreen2
import app.ui.IptvConfig
import app.ui.Preferences
import org.json.JSONObject
import java.net.Socket
import java.net.URL
import java.nio.file.Files
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/**
 * Base of the tests that show screens. Compose's main-thread dispatcher outlives a test here, and a
 * test that ends with a dispatch still posted (the launcher's loops) leaves it waiting for a
 * message Robolectric has dropped, so nothing would recompose in the next test: it is set free first.
 */
abstract class ScreenTest {
    @Before
    fun freeComposeDispatcher() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun flag(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
        // What waits in its queues (the snapshot manager's loop too) is kept and posted again.
        flag("scheduledTrampolineDispatch").setBoolean(dispatcher, false)
        flag("scheduledFrameDispatch").setBoolean(dispatcher, false)
        dispatcher.dispatch(EmptyCoroutineContext, Runnable {})
        AndroidUiDispatcher::class.java.getMethod("postFrameCallback\$ui_release", Choreographer.FrameCallback::class.java)
            .invoke(dispatcher, Choreographer.FrameCallback {})
    }

    /** The notices are the process's: each test starts, as the launcher starts, with those its own app keeps (none). */
    @Before
    fun freshNotices() {
        app.ui.Notifications.prefs = null
        app.ui.Notifications.load(org.robolectric.RuntimeEnvironment.getApplication())
    }

    /** Ends the screens' compositions, so their loops (LaunchedEffect) stop with the test. */
    @After
    fun endCompositions() {
        fun end(view: View) {
            // Closing a dialog throws here (see the note on TestSupport.windows).
            if (view is AbstractComposeView) runCatching { view.disposeComposition() }
            if (view is ViewGroup) (0 until view.childCount).forEach { end(view.getChildAt(it)) }
        }
        TestSupport.windows().forEach { end(it) }
    }
}

/** What the tests share: stepping the wall clock, the screen's windows (dialogs too), typing, and a small HTTP stand-in. */
object TestSupport {
    /** Lets [ms] of wall clock pass with the main looper running (Compose delay() runs on the wall clock here). */
    fun step(ms: Long = 100) = repeat(maxOf(1, (ms / 100).toInt())) {
        Thread.sleep(100)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }

    /**
     * The root views of every window on the screen, the topmost last (the activity and its dialogs).
     * A closed dialog throws NoClassDefFoundError androidx/core/view/ViewKt (core-ktx is not on the
     * class path) as its window goes, which stops the recomposing of the window that showed it: so a
     * screen whose dialog has closed is opened again, in a new activity, before it is used again.
     */
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val wm = global.getMethod("getInstance").invoke(null)
        val names = global.getMethod("getViewRootNames").invoke(wm) as Array<String>
        // A dismissed dialog's window stays in the list here; it is left out.
        val closed = ShadowDialog.getShownDialogs().filter { !it.isShowing }.mapNotNull { it.window?.peekDecorView() }
        return names.map { global.getMethod("getRootView", String::class.java).invoke(wm, it) as View }.filter { it !in closed }
    }

    /** The text on every window, one line per text. */
    fun screen(): String = windows().joinToString("") { LauncherHost.screenText(it) }

    /** Steps until [text] is on the screen (at most [ms]) and gives the screen's text. */
    fun waitFor(text: String, ms: Long = 15_000): String {
        val end = System.currentTimeMillis() + ms
        var now = screen()
        while (text !in now && System.currentTimeMillis() < end) {
            step()
            now = screen()
        }
        return now
    }

    /** Clicks [text] in the topmost window that shows it (waiting up to 5 s for it), then steps once. */
    fun click(text: String) {
        waitFor(text, 5_000)
        val window = windows().lastOrNull { LauncherHost.screenText(it).lines().contains(text) }
            ?: error("no \"$text\" on the screen:\n" + screen())
        LauncherHost.click(window, text)
        step()
    }

    /** Taps [text] (a finger's touch and lift at its middle, [holdMs] apart when held) in the topmost window showing it, for what reacts to touch alone; then steps once. */
    fun tap(text: String, holdMs: Long = 0) {
        waitFor(text, 5_000)
        val window = windows().lastOrNull { LauncherHost.screenText(it).lines().contains(text) } ?: error("no \"$text\" on the screen:\n" + screen())
        val middle = node(window) { it.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }.boundsInWindow.center
        val time = SystemClock.uptimeMillis()
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, middle.x, middle.y, 0))
        if (holdMs > 0) step(holdMs)
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + maxOf(50, holdMs), MotionEvent.ACTION_UP, middle.x, middle.y, 0))
        step()
    }

    /** Long-clicks (holds OK on) the clickable that holds [text] in the topmost window showing it, then steps once. */
    fun longClick(text: String) {
        waitFor(text, 5_000)
        var node = windows().reversed().firstNotNullOfOrNull { window -> nodeOrNull(window) { it.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true } }
            ?: error("no \"$text\" on the screen:\n" + screen())
        val start = node
        while (node.config.getOrNull(SemanticsActions.OnLongClick) == null) node = node.parent ?: return holdOk(start, text)
        node.config[SemanticsActions.OnLongClick].action!!.invoke()
        step()
    }

    /** Focuses the focusable that holds [node] and holds OK on it (a key down, its repeat, the release), for what answers keys alone. */
    private fun holdOk(node: SemanticsNode, text: String) {
        var focusable = node
        while (focusable.config.getOrNull(SemanticsActions.RequestFocus) == null) focusable = focusable.parent ?: error("\"$text\" can't be held")
        // Asked twice: a screen that has just opened may still move the focus to its first item.
        repeat(2) {
            focusable.config[SemanticsActions.RequestFocus].action!!.invoke()
            step(500)
        }
        val window = windows().last { LauncherHost.screenText(it).lines().contains(text) }
        val time = SystemClock.uptimeMillis()
        for ((action, repeat) in listOf(KeyEvent.ACTION_DOWN to 0, KeyEvent.ACTION_DOWN to 1, KeyEvent.ACTION_UP to 0)) {
            window.dispatchKeyEvent(KeyEvent(time, time, action, KeyEvent.KEYCODE_DPAD_CENTER, repeat))
        }
        step()
    }

    /** Presses [keyCode] (a key down and up) on the topmost window, then steps once. */
    fun press(keyCode: Int) {
        val window = windows().last()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) window.dispatchKeyEvent(KeyEvent(action, keyCode))
        step()
    }

    /**
     * Presses [keyCode] on the TV's remote: a D-pad's key down and up through the top window's input queue, as Android hands
     * them on to the window in front (which has the TV's focus); [held], the down's repeat flagged FLAG_LONG_PRESS between them.
     * Then steps once.
     */
    fun remote(keyCode: Int, held: Boolean = false) {
        val root = windows().last()
        val queue = View::class.java.getMethod("getViewRootImpl").invoke(root)
        Shadow.extract<ShadowViewRootImpl>(queue).callWindowFocusChanged(true)
        val time = SystemClock.uptimeMillis()
        val events = listOf(KeyEvent.ACTION_DOWN to 0) + (if (held) listOf(KeyEvent.ACTION_DOWN to 1) else emptyList()) + (KeyEvent.ACTION_UP to 0)
        for ((action, repeat) in events) {
            val event = KeyEvent(time, time, action, keyCode, repeat, 0, 1, 0, if (repeat > 0) KeyEvent.FLAG_LONG_PRESS else 0, InputDevice.SOURCE_DPAD)
            Shadows.shadowOf(event).setDevice(remoteDevice)
            queue.javaClass.getMethod("dispatchInputEvent", InputEvent::class.java).invoke(queue, event)
            step(if (repeat == 0 && held && action == KeyEvent.ACTION_DOWN) 600 else 100)
        }
    }

    /** The remote: a D-pad (a text field hands the D-pad's moves on to the focus only from one). */
    private val remoteDevice: InputDevice by lazy {
        ShadowInputDevice.makeInputDeviceNamed("remote").apply {
            InputDevice::class.java.getDeclaredField("mSources").apply { isAccessible = true }.setInt(this, InputDevice.SOURCE_DPAD)
            InputDevice::class.java.getDeclaredField("mId").apply { isAccessible = true }.setInt(this, 1)
        }
    }

    /** Focuses the text field that holds [text] and presses Enter on it. */
    fun pressEnterOn(text: String) {
        val field = node(windows().last()) { it.config.getOrNull(SemanticsProperties.EditableText)?.text == text }
        field.config[SemanticsActions.RequestFocus].action!!.invoke()
        step()
        press(KeyEvent.KEYCODE_ENTER)
    }

    /** Like [waitFor], drawing [root] on each step: a lazy list makes its rows as Compose measures, which it does as it draws. */
    fun drawnUntil(root: View, text: String, ms: Long = 20_000): String {
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        val end = System.currentTimeMillis() + ms
        while (true) {
            root.draw(canvas)
            val now = screen()
            if (text in now || System.currentTimeMillis() > end) return now
            step()
        }
    }

    /** Types [value] into the text field that shows [hint] (its label or placeholder) or holds it. */
    fun type(hint: String, value: String) {
        waitFor(hint, 5_000)
        fun isField(node: SemanticsNode): Boolean {
            val texts = (node.config.getOrNull(SemanticsProperties.Text) ?: emptyList()) +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText))
            // A field's hint or text (a card showing the same words is passed over).
            val field = generateSequence(node) { it.parent }.any { it.config.getOrNull(SemanticsActions.SetText) != null }
            return field && texts.any { it.text == hint }
        }
        var node = windows().reversed().firstNotNullOfOrNull { nodeOrNull(it, ::isField) }
            ?: error("no field \"$hint\" on the screen:\n" + screen())
        while (node.config.getOrNull(SemanticsActions.SetText) == null) node = node.parent ?: error("\"$hint\" is not a field")
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        step()
    }

    /** The first semantics node under [view]'s Compose roots, depth first, that [has] picks. */
    fun node(view: View, has: (SemanticsNode) -> Boolean): SemanticsNode = nodeOrNull(view, has)!!

    /** As [node], or null where none is picked. */
    fun nodeOrNull(view: View, has: (SemanticsNode) -> Boolean): SemanticsNode? {
        fun find(node: SemanticsNode): SemanticsNode? = node.takeIf(has) ?: node.children.firstNotNullOfOrNull { find(it) }
        return LauncherHost.composeRoots(view).firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** Runs [block] with a USB drive the test makes where the launcher looks for them (/storage), removed after. */
    fun usbDrive(block: (File) -> Unit) {
        val storage = File("/storage")
        val made = !storage.exists()
        val drive = File(storage, "TESTDRIVE" + ProcessHandle.current().pid())
        try {
            check(drive.mkdirs()) { "can't make $drive (the test needs to write /storage)" }
            block(drive)
        } finally {
            drive.deleteRecursively()
            if (made) storage.delete()
        }
    }

    /** Runs [block] with the Xtream stand-in on a free port, serving the IPTV data of the test resources. */
    fun withXtream(user: String, password: String, block: (XtreamServer) -> Unit) {
        val data = File(TestSupport::class.java.getResource("/iptv/categories.json")!!.toURI()).parentFile
        val server = XtreamServer(ServerSocket(0).use { it.localPort }, data, user, password).apply { start() }
        try {
            block(server)
        } finally {
            server.stop()
        }
    }

    /** The home (HomeScreen2.HomeContent) with nothing handed in but [prefs], the saved [sites], the [shares] and its busy mark [onBusy]: what it shows comes from what is saved. */
    @Composable
    fun plainHome(prefs: Preferences, sites: List<Any> = emptyList(), iptv: IptvConfig = IptvConfig("", "", ""), onBusy: (Any?) -> Unit = {},
                  shares: List<Any> = emptyList(), onSetShares: (Any?) -> Unit = {}) = HomeScreen2.HomeContent(
        emptyList<Any>(), emptyList<Any>(), emptyList<Any>(), false, { false }, {}, {}, prefs.getSettings(), {},
        emptyList<Any>(), {}, {}, sites, {}, emptyList<Any>(), {}, "", {}, shares, onSetShares, emptyList<Any>(), {},
        null, {}, true, null, true, null, false, null, prefs.getTapoConfig(), emptyList<Any>(), {}, null, emptyList<Any>(),
        prefs, iptv, {}, onBusy, {}, {}, {}, {}, {}, {}, emptyMap<Any, Any>(), { _, _ -> }, emptyList<Any>(), { _, _ -> },
    )

    /**
     * The launcher (MainActivity) started with the wizard done, past its licence gate once the gate has its refusal (which
     * would otherwise come after and close it again): what lies behind the gate, as its tries begin there.
     */
    fun pastTheGate(): MainActivity {
        val launcher = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup().get()
        launcher.prefs.saveString("wizard_done", "1")
        waitFor("Couldn't reach")
        app.ui.Screens.licence!!.statusFlow.value = app.ui.LicenseStatus.licensed
        return launcher
    }

    /**
     * The [plainHome] of [prefs] (the wizard done) and [sites] in a focused window, once it shows [ready]; then [keys] pressed on
     * the remote one by one, the screen drawn for [ms] after each (a lazy list makes its rows as it draws). Returns its root.
     */
    fun walkHome(prefs: Preferences, ready: String, keys: List<Int>, sites: List<Any> = emptyList(), ms: Long = 300): View {
        prefs.saveString("wizard_done", "1")
        val home = org.robolectric.Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).create()
        home.get().setContent { plainHome(prefs, sites) }
        val root = home.start().postCreate(null).resume().visible().windowFocusChanged(true).get().window.decorView
        drawnUntil(root, ready)
        for (key in keys) {
            remote(key)
            drawnUntil(root, "\u0000", ms)
        }
        return root
    }

    /** Samba's smbd (Debian's package) on a free port of this machine, sharing [dir] as "Media" to guests, for [block]. */
    fun withSamba(dir: File, block: (Int) -> Unit) {
        val port = ServerSocket(0).use { it.localPort }
        val state = Files.createTempDirectory("samba").toFile()
        val conf = File(state, "smb.conf").apply {
            writeText("[global]\nsmb ports = $port\ninterfaces = lo\nbind interfaces only = yes\nserver role = standalone server\n" +
                "map to guest = Bad User\ndisable netbios = yes\nload printers = no\nprinting = bsd\nprintcap name = /dev/null\n" +
                listOf("state directory", "cache directory", "lock directory", "private dir", "pid directory", "ncalrpc dir")
                    .joinToString("") { "$it = ${state.path}\n" } + "log file = ${state.path}/log\n" +
                "[Media]\npath = ${dir.path}\nguest ok = yes\nread only = no\nforce user = root\n")
        }
        val smbd = ProcessBuilder("/usr/sbin/smbd", "--foreground", "-s", conf.path)
            .redirectErrorStream(true).redirectOutput(File(state, "out")).start()
        try {
            val end = System.currentTimeMillis() + 20_000
            while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
                check(smbd.isAlive && System.currentTimeMillis() < end) { File(state, "out").readText() }
                Thread.sleep(100)
            }
            block(port)
        } finally {
            smbd.destroy()
            smbd.waitFor()
            state.deleteRecursively()
        }
    }

    /** TLS as the phone app makes it: it trusts the TV's own key. */
    val phoneTls: SSLContext = SSLContext.getInstance("TLS").apply {
        init(null, arrayOf<TrustManager>(object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
        }), null)
    }

    /** [file] made a film of 150 s that plays here: an 8 kHz mono µ-law WAV. */
    fun longWav(file: File): File = file.apply {
        val samples = 150 * 8000
        writeBytes(java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + samples); put("WAVEfmt ".toByteArray()); putInt(16)
            putShort(7); putShort(1); putInt(8000); putInt(8000); putShort(1); putShort(8); put("data".toByteArray()); putInt(samples)
        }.array())
    }

    /**
     * A call of the phone app to the phone server: a POST with the app's marker when there is a
     * [body], else a GET, waiting [readTimeoutMs] for the reply. The status, the JSON reply and the cookie it sets.
     */
    fun phoneCall(port: Int, path: String, body: JSONObject?, headers: Map<String, String> = emptyMap(), readTimeoutMs: Int = 8000): Triple<Int, JSONObject, String?> {
        val call = URL("https://127.0.0.1:$port$path").openConnection() as HttpsURLConnection
        call.sslSocketFactory = phoneTls.socketFactory
        call.hostnameVerifier = HostnameVerifier { _, _ -> true }
        call.connectTimeout = 2000; call.readTimeout = readTimeoutMs
        headers.forEach { (k, v) -> call.setRequestProperty(k, v) }
        if (body != null) {
            call.requestMethod = "POST"; call.doOutput = true
            call.setRequestProperty("x-controly", "1"); call.setRequestProperty("Content-Type", "application/json")
            call.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val status = call.responseCode
        val reply = (if (status < 400) call.inputStream else call.errorStream).bufferedReader().use { it.readText() }
        return Triple(status, JSONObject(reply), call.getHeaderField("Set-Cookie")).also { call.disconnect() }
    }

    /** One request a stand-in received. */
    data class Request(val method: String, val path: String, val body: String, val headers: Map<String, String>)

    /**
     * A small HTTP server on localhost standing in for an outside service: [answer] gives the
     * status and body for each request; [requests] keeps what came in.
     */
    class StandIn(port: Int = 0, tls: Boolean = false, private val answer: (Request) -> Pair<Int, String>) : AutoCloseable {
        constructor(answer: (Request) -> Pair<Int, String>) : this(0, false, answer)

        val requests = CopyOnWriteArrayList<Request>()
        private val server = (if (!tls) HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        else HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            // HTTPS with the certificate that the test run trusts (app/pom.xml: javax.net.ssl.trustStore).
            val keys = KeyStore.getInstance("PKCS12")
            TestSupport::class.java.getResourceAsStream("/standin/standin.p12")!!.use { keys.load(it, "changeit".toCharArray()) }
            val factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, "changeit".toCharArray()) }
            httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(factory.keyManagers, null, null) })
        }).apply {
            createContext("/") { ex ->
                val request = Request(
                    ex.requestMethod, ex.requestURI.toString(), ex.requestBody.readBytes().toString(Charsets.UTF_8),
                    ex.requestHeaders.mapValues { it.value.joinToString(",") }.mapKeys { it.key.lowercase() },
                )
                requests += request
                val (status, body) = answer(request)
                val bytes = body.toByteArray()
                ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
        val port: Int get() = server.address.port
        val url: String get() = "http://127.0.0.1:$port"
        override fun close() = server.stop(0)
    }
}
