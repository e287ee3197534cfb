// Stand-in for a TV's debugging service (adbd) over TCP, which dadb talks to. It speaks the ADB
// wire protocol: 24-byte little-endian headers (command, arg0, arg1, length, byte sum, command
// inverted) and a payload. It accepts any key at once (a TV where "Always allow" was chosen),
// answering the host's CNXN with its own, then opens "shell,v2,raw:<command>" streams and runs a
// few of the commands a TV's shell has: echo, input keyevent (the keys pressed are kept in [keys])
// and pm install -r <file> (the file must be an app package: a zip holding AndroidManifest.xml;
// the installed files are kept in [installed]). Output goes back as shell v2 packets (id 1 stdout,
// 3 exit code) before the stream is closed. "exec:screencap" gives [screen] raw, as screencap
// writes it (width, height, format and colour space, then RGBA pixels), in pieces of 64 KB.
package standin

import java.io.DataInputStream
import java.io.File
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipFile

class AdbDevice(port: Int) : AutoCloseable {
    /** The shell commands run, in order. */
    val commands = CopyOnWriteArrayList<String>()

    /** The key codes pressed with input keyevent, "--longpress " before a held one. */
    val keys = CopyOnWriteArrayList<String>()

    /** What screencap gives. */
    @Volatile var screen = ByteArray(0)

    /** The package files pm installed. */
    val installed = CopyOnWriteArrayList<File>()

    private val server = ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"))
    private val connections = CopyOnWriteArrayList<Socket>()
    private val thread = Thread({ accept() }, "adb-standin").apply { isDaemon = true; start() }

    private fun accept() {
        while (!server.isClosed) {
            val socket = runCatching { server.accept() }.getOrNull() ?: return
            connections += socket
            Thread({ runCatching { socket.use { serve(it) } } }, "adb-standin-conn").apply { isDaemon = true; start() }
        }
    }

    private class Message(val command: Int, val arg0: Int, val arg1: Int, val payload: ByteArray)

    private fun read(input: DataInputStream): Message {
        val header = ByteArray(24).also { input.readFully(it) }
        val b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN)
        val command = b.int; val arg0 = b.int; val arg1 = b.int; val length = b.int
        return Message(command, arg0, arg1, ByteArray(length).also { input.readFully(it) })
    }

    private fun write(out: OutputStream, command: Int, arg0: Int, arg1: Int, payload: ByteArray = ByteArray(0)) {
        val header = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(command).putInt(arg0).putInt(arg1).putInt(payload.size)
            .putInt(payload.sumOf { it.toInt() and 0xff }).putInt(command.inv())
        synchronized(out) {
            out.write(header.array() + payload)
            out.flush()
        }
    }

    private fun serve(socket: Socket) {
        val input = DataInputStream(socket.getInputStream().buffered())
        val out = socket.getOutputStream()
        var nextId = 1
        while (true) {
            val m = read(input)
            when (m.command) {
                CNXN -> write(out, CNXN, 0x01000000, 256 * 1024, "device::ro.product.name=tv;features=shell_v2,cmd\u0000".toByteArray())
                OPEN -> {
                    val id = nextId++
                    val service = String(m.payload).trimEnd('\u0000')
                    write(out, OKAY, id, m.arg0)
                    if (service == "exec:screencap") {
                        val capture = screen
                        for (at in capture.indices step 65_536) write(out, WRTE, id, m.arg0, capture.copyOfRange(at, minOf(capture.size, at + 65_536)))
                        write(out, CLSE, id, m.arg0)
                        continue
                    }
                    val (output, code) = if (service.startsWith("shell,v2,raw:")) run(service.substringAfter(':')) else "" to 1
                    write(out, WRTE, id, m.arg0, packet(1, output.toByteArray()) + packet(3, byteArrayOf(code.toByte())))
                    write(out, CLSE, id, m.arg0)
                }
                // The host's OKAY for what was written and its CLSE need no answer.
                else -> Unit
            }
        }
    }

    /** A shell v2 packet: its id, the length (little-endian) and the bytes. */
    private fun packet(id: Int, data: ByteArray): ByteArray =
        byteArrayOf(id.toByte()) + ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(data.size).array() + data

    /** Runs one shell command: its output and exit code. */
    private fun run(command: String): Pair<String, Int> {
        commands += command
        val words = command.trim().split(Regex("\\s+"))
        return when {
            words[0] == "echo" -> words.drop(1).joinToString(" ") + "\n" to 0
            words.take(2) == listOf("input", "keyevent") && words.size > 2 -> {
                keys += words.drop(2).joinToString(" ")
                "" to 0
            }
            words.take(2) == listOf("input", "text") -> "" to 0
            words.take(2) == listOf("pm", "install") -> {
                // The path comes in single quotes, as the shell reads one argument.
                val file = File(command.substringAfter(" -r ").trim().removeSurrounding("'").replace("'\\''", "'"))
                val isPackage = runCatching { ZipFile(file).use { it.getEntry("AndroidManifest.xml") != null } }.getOrDefault(false)
                if (isPackage) {
                    installed += file
                    "Success\n" to 0
                } else "Failure [INSTALL_FAILED_INVALID_APK]\n" to 1
            }
            else -> "/system/bin/sh: ${words[0]}: inaccessible or not found\n" to 127
        }
    }

    /** Stops, dropping the connections it has, as a TV does when its debugging is switched off. */
    override fun close() {
        server.close()
        connections.forEach { runCatching { it.close() } }
        thread.join(2000)
    }

    private companion object {
        const val CNXN = 0x4e584e43
        const val OPEN = 0x4e45504f
        const val OKAY = 0x59414b4f
        const val CLSE = 0x45534c43
        const val WRTE = 0x45545257
    }
}
