package app.ui

import android.content.Context
import dadb.AdbKeyPair
import dadb.Dadb
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean

// File: app.ui.AdbConnector
// Talks to the TV's debugging service on 127.0.0.1:5555 and keeps the last
// failure as a plain-language message for the person using the remote.
object AdbConnector {

    var adb: Dadb? = null
    val connecting = AtomicBoolean(false)
    @Volatile
    var lastUsed = 0L
    val executor =
        Executors.newCachedThreadPool(NamedThreadFactory(0))

    /**
     * Volatile so a write on one thread is seen by reads on any other.
     */
    @Volatile
    var lastError: String = ""

    // Turns a connection failure into advice on what to do next.
    fun describeError(e: Throwable): String {
        // A null message becomes empty and falls to the last branch, which then shows the
        // exception's class name.
        val msg = (e.message ?: "").lowercase()
        return when {
            // Checked first, so a message with both "connect" and "denied" gets this advice;
            // "connect" also matches "connection".
            msg.contains("refused") || msg.contains("connect") ->
                "Couldn't reach the TV's debugging service. Turn on USB debugging " +
                "in the TV's Developer options, then run: adb tcpip 5555"
            msg.contains("auth") || msg.contains("denied") ->
                "The TV did not allow this app to use debugging. Try again and " +
                "choose Always allow when the TV asks."
            else -> "Debugging connection failed: ${e.message ?: e.javaClass.simpleName}"
        }
    }

    @Volatile
    var keyBytes: ByteArray? = null

    // The key pair this app's debugging connections use. It is generated when
    // either file is missing and kept in the app's filesDir.
    fun loadKeyPair(context: Context): AdbKeyPair {
        val priv = File(context.filesDir, "adbkey")
        val pub = File(context.filesDir, "adbkey.pub")
        // Both files are regenerated when either is missing, so the two halves always belong
        // together.
        if (!priv.exists() || !pub.exists()) {
            AdbKeyPair.generate(priv, pub)
        }
        return AdbKeyPair.read(priv, pub)
    }

    // Checks whether the debugging service on this device accepts this app
    // and runs a shell command; when it doesn't, lastError says why.
    fun isDebuggingReady(context: Context): Boolean {
        val d = try {
            Dadb.create("127.0.0.1", 5555, loadKeyPair(context), 5000, 25_000)
        } catch (e: Exception) {
            lastError = describeError(e)
            return false
        }
        return try {
            // use closes the connection after this one check. Only output of exactly "ok", apart
            // from surrounding whitespace, counts as ready.
            d.use { it.shell("echo ok").output.trim() == "ok" }
        } catch (e: Exception) {
            lastError = describeError(e)
            false
        }
    }

    // Types text into the field focused on the TV. At most 200 characters are
    // sent; spaces become %s and every character that is neither a letter, a
    // digit nor one of .,@-_+=:/? is escaped with a backslash.
    fun sendText(context: Context, text: String) {
        // Text past 200 characters is dropped. For example, "hi there!" becomes "hi%sthere\!".
        val safe = text.take(200).map {
            when {
                it == ' ' -> "%s"
                it.isLetterOrDigit() || ".,@-_+=:/?".contains(it) -> it.toString()
                else -> "\\$it"
            }
        }.joinToString("")
        runWithTimeout(context, 8) { d -> d.shell("input text $safe").output }
    }

    // Installs the APK at path (replacing the installed build) with pm over the debugging
    // connection and gives pm's output, which starts with "Success" when it worked.
    fun installApk(d: Dadb, path: String): String = d.shell("pm install -r ${shellQuote(path)}").output.trim()

    // Wraps s in single quotes so the device shell passes it as one literal argument.
    private fun shellQuote(s: String): String = "'" + s.replace("'", "'\\''") + "'"

    // Hands block to a task on the executor and waits at most the given number
    // of seconds; a timeout or failure is kept in lastError and thrown as an
    // IOException.
    fun <T> runWithTimeout(
        context: Context,
        seconds: Long,
        block: (Dadb) -> T
    ): T {
        val task = executor.submit(DadbConnectCallable(this, block, context))
        return try {
            task.get(seconds, TimeUnit.SECONDS) as T
        } catch (e: TimeoutException) {
            // true interrupts the worker thread if the task is still running.
            task.cancel(true)
            lastError = "The TV did not answer. If a box asking to allow debugging is on " +
                    "the TV screen, choose Always allow."
            throw IOException(lastError)
        } catch (e: ExecutionException) {
            // The cause holds the failure thrown inside block; the wrapper itself is used only
            // when there is no cause.
            lastError = describeError(e.cause ?: e)
            throw IOException(lastError)
        }
    }
}
