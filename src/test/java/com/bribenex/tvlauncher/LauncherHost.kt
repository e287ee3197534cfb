package com.bribenex.tvlauncher

import android.app.Service
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The launcher's host here (see the README): starts LauncherApp and MainActivity as Android would,
 * presses the remote keys named in -Dlauncher.keys (DPAD_DOWN,DPAD_CENTER,BACK, ...), and after
 * each step writes the screen as a PNG and the text on it into -Dlauncher.out; then stays up for
 * -Dlauncher.stay seconds, so that the web page and the phone API answer on localhost. As Android
 * does, it runs the services the launcher asks for (WebAdminService) after the start and each key.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class LauncherHost {
    @Test
    fun run() {
        val out = File(System.getProperty("launcher.out", "target/launcher-run")).apply { mkdirs() }
        val keys = System.getProperty("launcher.keys", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val stay = System.getProperty("launcher.stay", "0").toLong()
        val activity = start()
        write(activity.window.decorView, File(out, "00-start"))
        keys.forEachIndexed { i, name ->
            val code = KeyEvent.keyCodeFromString("KEYCODE_$name")
            require(code != KeyEvent.KEYCODE_UNKNOWN) { "unknown key $name" }
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            settle()
            write(activity.window.decorView, File(out, "%02d-%s".format(i + 1, name)))
        }
        val end = System.currentTimeMillis() + stay * 1000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(100)
        }
        services.values.forEach { it.destroy() }
    }

    /** The services the launcher has asked to start and not to stop, by class name. */
    val services = mutableMapOf<String, ServiceController<out Service>>()

    /** Starts the launcher (the Application, then MainActivity) and lets it settle. */
    fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

    /** Runs the main looper, then creates and starts each service asked for and destroys each asked to stop. */
    private fun settle() {
        repeat(20) { ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS) }
        val android = shadowOf(RuntimeEnvironment.getApplication())
        generateSequence { android.nextStartedService }.forEach { intent ->
            val name = intent.component!!.className
            services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<out Service>, intent).create() }.startCommand(0, 1)
        }
        generateSequence { android.nextStoppedService }.forEach { services.remove(it.component!!.className)?.destroy() }
    }

    private fun write(root: View, base: File) {
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(base.path + ".png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(base.path + ".txt").writeText(screenText(root))
        println("wrote ${base.path}.png")
    }

    companion object {
    /** The text on the screen under [root], one line per text. */
    fun screenText(root: View): String {
        val text = StringBuilder()
        composeRoots(root).forEach { collectText(it.semanticsOwner.unmergedRootSemanticsNode, text) }
        return text.toString()
    }

    /** Clicks the clickable that holds the first text on the screen equal to [text]. */
    fun click(root: View, text: String) {
        var node = TestSupport.nodeOrNull(root) { it.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
            ?: error("no \"$text\" on the screen:\n" + screenText(root))
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: error("\"$text\" can't be clicked")
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun collectText(node: SemanticsNode, into: StringBuilder) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { into.append(it.text).append('\n') }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { into.append(it.text).append('\n') }
        node.children.forEach { collectText(it, into) }
    }
}
}
