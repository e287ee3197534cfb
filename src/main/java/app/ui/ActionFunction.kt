/*
 * Bundles many unrelated one-argument functions into a single class, with the branch fixed by the
 * kind given at construction. invoke casts its argument to the type that branch expects, so a
 * wrong argument type throws ClassCastException. Branches cover ADB shell commands, a halved JPEG
 * screen capture, ONVIF WS-Discovery over UDP multicast, string and hex helpers, player view
 * setup, playlist URLs and a games dialog list. Companion constants are tied to branches only by
 * their kind number.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.media3.ui.PlayerView
import app.schema.ValueMapper
import com.anthropic.models.messages.ContentBlock
import dadb.Dadb
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import kotlin.jvm.internal.Lambda

class ActionFunction(private val kind: Int) : Lambda<Any?>(1), Function1<Any, Any?> {
    override fun invoke(arg1: Any): Any? = when (kind) {
        0 -> (arg1 as Dadb).shell("reboot")
        1 -> {
            // The first two little-endian ints of the capture are taken as latitude (pixels per
            // row) and longitude (rows); whatever is left beyond latitude*longitude*4 bytes counts
            // as a leading header.
            val stream = (arg1 as Dadb).open("exec:screencap")
            val data: ByteArray = stream.use { it.source.readByteArray() }
            val header = ByteBuffer.wrap(data)
                .order(ByteOrder.LITTLE_ENDIAN)
            val latitude: Int = header.getInt(0)
            val longitude: Int = header.getInt(4)
            // Example: 1080 by 1920 gives 8,294,400 pixel bytes, so a capture of 8,294,416 bytes
            // leaves count = 16.
            val count: Int = data.size - (latitude * longitude * 4)
            // Bad dimensions, or a header outside 8 to 64 bytes, make the branch return null
            // instead of an image.
            if (latitude > 0 && longitude > 0 && count in 8..64) {
                // Downscale by 2 in both directions, reading RGB from each RGBA pixel.
                val x: Int = latitude / 2
                val y: Int = longitude / 2
                val pixels = IntArray(x * y)
                var pixelIndex = 0
                for (path in 0 until y) {
                    // Start of source row path*2, with each row being latitude*4 bytes, moved past
                    // the header. Example: path 1, latitude 1080 and count 16 give 8656.
                    var offset = ((path * 2 * latitude * 4) + count)
                    for (error in 0 until x) {
                        pixels[pixelIndex++] =
                            (0xFF shl 24) or
                                ((data[offset].toInt() and 255) shl 16) or
                                ((data[offset + 1].toInt() and 255) shl 8) or
                                (data[offset + 2].toInt() and 255)
                        // A step of 8 bytes skips one RGBA pixel, which keeps every second column.
                        // The fourth byte is never read, and alpha is always 0xFF.
                        offset += 8
                    }
                }
                val candidate = Bitmap.createBitmap(pixels, x, y, Bitmap.Config.ARGB_8888)
                val reference = ByteArrayOutputStream()
                // The bitmap is compressed at JPEG quality 60 and recycled only after compress has
                // written to the stream, and the JPEG bytes are returned.
                candidate.compress(Bitmap.CompressFormat.JPEG, 60, reference)
                candidate.recycle()
                reference.toByteArray()
            } else {
                null
            }
        }
        2 -> (arg1 as Dadb).shell("echo ok").output.trim().toString()
        3 -> (arg1 as ContentBlock).text()
            .map(ValueMapper(13))
            .orElse("")
        // Only the low 8 bits of the number count, reduced modulo 32. For example, 200 gives index
        // 8, which is 'J', and -1 gives 255 % 32 = 31, which is '9'.
        4 -> "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[((arg1 as Number).toByte().toInt() and 255) % 32].toString()
        5 -> !(arg1 as ProbeResult).busy
        6 -> (arg1 as ProbeResult).value
        7 -> {
            val error = arg1 as String
            runCatching {
                // The socket is bound to the given local address on an ephemeral port. A bad host
                // or any socket error makes this branch return an empty list.
                DatagramSocket(InetSocketAddress(InetAddress.getByName(error), 0)).use { candidate ->
                    val ref = UUID.randomUUID().toString()
                    val msg =
                        "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                            "<e:Envelope xmlns:e=\"http://www.w3.org/2003/05/soap-envelope\" " +
                            "xmlns:w=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\" " +
                            "xmlns:d=\"http://schemas.xmlsoap.org/ws/2005/04/discovery\" " +
                            "xmlns:dn=\"http://www.onvif.org/ver10/network/wsdl\">" +
                            "<e:Header><w:MessageID>uuid:$ref</w:MessageID>" +
                            "<w:To e:mustUnderstand=\"true\">urn:schemas-xmlsoap-org:ws:2005:04:discovery</w:To>" +
                            "<w:Action e:mustUnderstand=\"true\">http://schemas.xmlsoap.org/ws/2005/04/discovery/Probe</w:Action></e:Header>" +
                            "<e:Body><d:Probe><d:Types>dn:NetworkVideoTransmitter</d:Types></d:Probe></e:Body></e:Envelope>"
                    val byteArray: ByteArray = msg.toByteArray(Charsets.UTF_8)
                    val dest: InetAddress = InetAddress.getByName("239.255.255.250")
                    // The probe is sent twice to the WS-Discovery multicast group on port 3702, so
                    // one lost datagram does not hide every camera.
                    repeat(2) {
                        candidate.send(
                            DatagramPacket(
                                byteArray,
                                byteArray.size,
                                dest,
                                3702,
                            ),
                        )
                    }
                    val found = mutableListOf<FoundCamera>()
                    // One 3-second deadline covers the whole collection, which also stops at 100
                    // cameras. Each receive waits only for the time left, so after 1200 ms the
                    // timeout becomes 1800 ms.
                    val end: Long = System.currentTimeMillis() + 3000
                    // This 16 KB buffer is reused for every reply, and a longer datagram is cut to
                    // its size.
                    val array = ByteArray(16384)
                    while (found.size < 100) {
                        val left: Long = end - System.currentTimeMillis()
                        if (left <= 0) break
                        candidate.soTimeout = left.toInt()
                        val item = DatagramPacket(array, array.size)
                        try {
                            candidate.receive(item)
                        } catch (e: SocketTimeoutException) {
                            break
                        }
                        // Only item.length bytes are decoded, and replies that parseProbeMatch
                        // turns into null are skipped.
                        OnvifDiscovery.parseProbeMatch(String(item.data, 0, item.length, Charsets.UTF_8))
                            ?.let { found += it }
                    }
                    found
                }
            }.getOrDefault(emptyList())
        }
        8 -> (arg1 as FoundCamera).onvif.isEmpty()
        9 -> (arg1 as FoundCamera).host.substringAfterLast('.', (arg1 as FoundCamera).host)
            .toIntOrNull() ?: 0
        10 -> PlayerView(arg1 as Context).apply {
            useController = false
            isFocusable = false
            keepScreenOn = true
        }
        11 -> "<allowedValue>${(arg1 as String)}</allowedValue>"
        // Negative bytes print as unsigned values, so 255 becomes byte -1 and prints "ff", and 10
        // prints "0a".
        12 -> "%02x".format((arg1 as Number).toByte())
        13 -> (arg1 as String).replaceFirstChar { it.uppercase() }
        14 -> (arg1 as MatchResult).value.trim().toString()
        15 -> (arg1 as String).isNotEmpty()
        16 -> URLEncoder.encode(arg1 as String, "UTF-8")
        17 -> {
            (arg1 as androidx.compose.ui.input.key.KeyEvent).nativeKeyEvent
            // Sets the flag to false and always returns true.
            SleepTimer.`sleepTimerEnabled$delegate`.value = false
            true
        }
        18 -> (arg1 as NamedPlace).kind != PlaceKind.Folder
        19 -> (arg1 as NamedPlace).name.lowercase()
        20 -> "%02x".format((arg1 as Number).toByte())
        21 -> StreamingCatalog.countryName((arg1 as ServerInfo).country)
        22 -> "${(arg1 as GuideLink).id} ${(arg1 as GuideLink).link}"
        23 -> "https://raw.githubusercontent.com/Free-TV/IPTV/master/playlist.m3u8"
        24 -> {
            // After trimming and lowercasing, a two-letter code is used as is. Anything else falls
            // back to "gb", which becomes "uk" in the URL, so " DE " gives de and "usa" gives uk.
            val code: String = (arg1 as String).trim().lowercase()
            val codes: List<ChannelListSource> = StreamingCatalog.sources
            val region: String =
                when {
                    code.matches(Regex("[a-z]{2}")) -> code
                    else -> "gb"
                }
            val slug: String = if (region == "gb") "uk" else region
            "https://iptv-org.github.io/iptv/countries/$slug.m3u"
        }
        25 -> PlayerView(arg1 as Context).apply {
            keepScreenOn = true
            useController = false
            isFocusable = false
        }
        // True only for an existing regular file whose extension is m3u or m3u8, in any letter
        // case.
        26 -> (arg1 as File).isFile && (arg1 as File).extension.lowercase() in listOf("m3u", "m3u8")
        // The "(optional)" suffix, after two spaces, is added only when the flag is not enabled.
        27 -> "${(arg1 as ParamInfo).name}${if (!(arg1 as ParamInfo).required) "  (optional)" else ""}"
        28 -> {
            val scope = arg1 as androidx.tv.foundation.lazy.list.TvLazyListScope
            // The header and subheader go to item first, and after them comes the system list.
            scope.item(content = HomeItemContent.biosNotice)
            scope.item(content = HomeItemContent.retroArchBiosFolder)
            // Only systems whose id is a key in BiosRegistry.biosGroups are kept; their count and
            // a ListContent(1, channels) go to items.
            val channels: List<Channel> = SystemCatalog.systems.filter { BiosRegistry.biosGroups.containsKey(it.id) }
            scope.items(channels.size, itemContent = { index -> BiosSystemRow(channels[index]) })
            Unit
        }
        else -> (arg1 as HaEntity).domain
    }

    /**
     * One shared instance per kind from 0 to 29; the branch that runs depends only on the number
     * passed in.
     */
    companion object {
        val REBOOT = ActionFunction(0)
        val SCREENSHOT = ActionFunction(1)
        val ECHO_OK = ActionFunction(2)
        val BLOCK_TEXT = ActionFunction(3)
        val RANDOM_CODE = ActionFunction(4)
        val NOT_DISABLED = ActionFunction(5)
        val FIELD_VALUE = ActionFunction(6)
        val IS_EMPTY = ActionFunction(7)
        val PROBE_DEVICES = ActionFunction(8)
        val NO_BUILD_ID = ActionFunction(9)
        val LOCAL_PLACEHOLDER = ActionFunction(10)
        val FIRST_LETTER_UPPER = ActionFunction(11)
        val BYTE_TO_HEX = ActionFunction(12)
        val URL_ENCODE = ActionFunction(13)
        val TRUE_IF_SET = ActionFunction(14)
        val LOWER_NAME = ActionFunction(15)
        val HEX_BYTE = ActionFunction(16)
        val SHOW_FOLDER = ActionFunction(17)
        val ALLOWED_VALUE_XML = ActionFunction(18)
        val PLAYER_VIEW = ActionFunction(19)
        val COUNTRY_PLAYLIST_URL = ActionFunction(20)
        val DEFAULT_PLAYLIST_URL = ActionFunction(21)
        val IS_M3U_FILE = ActionFunction(22)
        val OPTIONAL_LABEL = ActionFunction(23)
        val GAMES_DIALOG = ActionFunction(24)
        val DEFAULT_ITEM_NAME = ActionFunction(25)
        val ITEM_GETTER = ActionFunction(26)
        val TRUE_CONSTANT = ActionFunction(27)
        val ITEM_PLAYER_VIEW = ActionFunction(28)
        val ITEM_VALUE = ActionFunction(29)
    }
}
