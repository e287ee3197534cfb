/*
 * Makes the device act as a UPnP media renderer. It multicasts SSDP NOTIFY announcements, builds
 * the device description and per-service SCPD XML, and turns SOAP control requests into changes of
 * playback state and system music volume. The ids avt, rcs and cm that handleAction switches on
 * are the same ones buildServiceXml places in each controlURL, and the companion's action and
 * variable tables are shaped for buildScpd. handleAction writes shared state held in Accounts and
 * ActivityBridge and drives playback through Accounts.playbackCallback. hostAddress and port need
 * their real values before an ssdp:alive announcement, and Play can only start a new session after
 * SetAVTransportURI has stored a URI.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import com.bribenex.tvlauncher.MainActivity
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.MulticastSocket
import java.net.ServerSocket
import java.util.UUID
import java.util.concurrent.ScheduledThreadPoolExecutor

/**
 * One instance serves all three services, and its mutable fields are shared between SOAP actions,
 * so the URI stored by one SetAVTransportURI request is the one a later Play reads.
 */
class UpnpRenderer(
    val context: Context,
    val prefs: Preferences
) {

    /**
     * A name-based UUID made from ANDROID_ID plus a fixed suffix, so the same device yields the
     * same uuid across restarts. When ANDROID_ID is null the input is only the suffix, so every
     * such device gets one identical uuid.
     */
    val uuid: String = UUID.nameUUIDFromBytes(
        ((Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "") + "tvlauncher").toByteArray()
    ).toString()

    /**
     * Inserted into the description XML without escaping, so it must not contain XML special
     * characters.
     */
    val friendlyName = "Controly TV"
    /**
     * Written into the LOCATION header of ssdp:alive; while it stays empty the announced URL has
     * no host.
     */
    var hostAddress = ""
    var serverSocket: ServerSocket? = null
    var multicastSocket: MulticastSocket? = null
    var multicastLock: WifiManager.MulticastLock? = null

    /**
     * Volatile, so a write from one thread is visible to reads on other threads without locking.
     */
    @Volatile var running = false
    /**
     * Has a single core thread, so tasks given to it run one after another.
     */
    val executor = ScheduledThreadPoolExecutor(1, NamedThreadFactory(1))
    /**
     * A literal address, so getByName parses it without a DNS lookup; NOTIFY packets go to this
     * group, matching their HOST header.
     */
    val multicastAddress: InetAddress = InetAddress.getByName("239.255.255.250")

    /**
     * Holds the URI from the last SetAVTransportURI. Play compares it with the URI the cast screen holds (ActivityBridge.activeSession).
     */
    var currentUri_backup = ""
    /**
     * Metadata from the last SetAVTransportURI, stored already unescaped by getXmlTagValue;
     * handleAction escapes it again when it echoes it in GetMediaInfo and GetPositionInfo.
     */
    var currentUriMetaData = ""
    /**
     * Port used in the same LOCATION URL; it stays 0 until set.
     */
    var port = 0

    /**
     * Sends one NOTIFY datagram per notification target, six in all, each with its own USN from
     * buildUsn. nts goes into the NTS header. Only "ssdp:alive" adds a LOCATION header, so any
     * other value, such as "ssdp:byebye", sends a notice with no description URL.
     */
    fun sendSsdpNotify(nts: String) {
        try {
            // Uses a fresh unbound MulticastSocket for each call, and use closes it even when a
            // send throws; it is separate from the multicastSocket field.
            MulticastSocket().use { socket -> socket.apply {
                val targets = getNotificationTargets()
                for (nt in targets) {
                    val usn = buildUsn(nt)
                    val notify = buildString {
                        append("NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\n")
                        // A max-age of 1800 seconds tells controllers how long the announcement
                        // stays valid before it has to be repeated.
                        append("CACHE-CONTROL: max-age=1800\r\n")
                        if (nts == "ssdp:alive") {
                            // Uses the hostAddress and port current at the moment of the call,
                            // pointing controllers at /desc.xml.
                            append("LOCATION: http://$hostAddress:$port/desc.xml\r\n")
                        }
                        append("NT: $nt\r\n"); append("NTS: $nts\r\n")
                        append("SERVER: Android UPnP/1.0 TVLauncher/1.0\r\n")
                        // The second CRLF ends the header block; a datagram without it has no
                        // terminated header.
                        append("USN: $usn\r\n\r\n")
                    }.toByteArray()
                    // Each packet goes to port 1900 of the group once, with no retry.
                    send(DatagramPacket(notify, notify.size, multicastAddress, 1900))
                }
            } }
        } catch (t: Throwable) {
            // announcements are best effort; failures are ignored
        }
    }

    /**
     * Builds the root device description a controller reads after following LOCATION. Its UDN uses
     * the same uuid as the USN values, so the announcements and the description name one device.
     */
    fun buildDeviceDescription(): String {
        // Each service gets SCPDURL /avt.xml, controlURL /ctl/avt and eventSubURL /evt/avt; the
        // third argument picks the SCPD file, and the fourth picks the control and event paths.
        val avtService = buildServiceXml("AVTransport", "AVTransport", "avt", "avt")
        val rcsService = buildServiceXml("RenderingControl", "RenderingControl", "rcs", "rcs")
        val cmService  = buildServiceXml("ConnectionManager", "ConnectionManager", "cm", "cm")
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">" +
                "<specVersion><major>1</major><minor>0</minor></specVersion><device>" +
                "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>" +
                "<friendlyName>$friendlyName</friendlyName>" +
                "<manufacturer>Controly TV</manufacturer>" +
                "<modelName>Controly TV</modelName>" +
                "<modelDescription>Controly TV media renderer</modelDescription>" +
                "<UDN>uuid:$uuid</UDN>" +
                "<serviceList>$avtService$rcsService$cmService</serviceList>" +
                "</device></root>"
    }

    companion object {
        /**
         * Produces one service element; name fills the serviceType URN and id fills the serviceId
         * URN, both at version 1. For ("AVTransport", "AVTransport", "avt", "avt") it gives
         * urn:schemas-upnp-org:service:AVTransport:1 and /ctl/avt.
         */
        fun buildServiceXml(name: String, id: String, desc: String, ctrl: String) = buildString {
            append("<service>")
            append("<serviceType>urn:schemas-upnp-org:service:$name:1</serviceType>")
            append("<serviceId>urn:upnp-org:serviceId:$id</serviceId>")
            append("<SCPDURL>/$desc.xml</SCPDURL>")
            append("<controlURL>/ctl/$ctrl</controlURL>")
            append("<eventSubURL>/evt/$ctrl</eventSubURL>")
            append("</service>")
        }

        /**
         * Builds an SCPD document from the tables below. In each action triple the in-arguments
         * are written before the out-arguments, and each names its relatedStateVariable. Each
         * variable triple holds a name, a dataType and an optional comma-separated list of allowed
         * values.
         */
        fun buildScpd(
            actions: List<Triple<String, List<Pair<String, String>>, List<Pair<String, String>>>>,
            vars: List<Triple<String, String, String?>>
        ) = buildString {
            append("<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">")
            append("<specVersion><major>1</major><minor>0</minor></specVersion><actionList>")
            for ((name, inArgs, outArgs) in actions) {
                append("<action><name>$name</name><argumentList>")
                for ((argName, varName) in inArgs) {
                    append("<argument><name>$argName</name><direction>in</direction>")
                    append("<relatedStateVariable>$varName</relatedStateVariable></argument>")
                }
                for ((argName, varName) in outArgs) {
                    append("<argument><name>$argName</name><direction>out</direction>")
                    append("<relatedStateVariable>$varName</relatedStateVariable></argument>")
                }
                append("</argumentList></action>")
            }
            append("</actionList><serviceStateTable>")
            for ((name, type, values) in vars) {
                // Only LastChange is marked as evented; every other variable gets sendEvents="no".
                val sendEvents = if (name == "LastChange") "yes" else "no"
                append("<stateVariable sendEvents=\"$sendEvents\"><name>$name</name><dataType>$type</dataType>")
                if (values != null) {
                    append("<allowedValueList>")
                    // Splits on commas without trimming, so "REL_TIME,ABS_TIME" becomes two
                    // allowedValue elements, while a space after a comma would stay inside the
                    // value.
                    values.split(",").joinToString("") { v ->
                        "<allowedValue>$v</allowedValue>"
                    }.also { append(it) }
                    append("</allowedValueList>")
                }
                append("</stateVariable>")
            }
            append("</serviceStateTable></scpd>")
        }


        /**
         * Renders milliseconds as H:MM:SS and drops the fraction: 3723500 ms is 3723 s, printed as
         * 1:02:03. Hours are not wrapped, so 90000000 ms gives 25:00:00.
         */
        fun formatDuration(ms: Long): String {
            val s = ms / 1000
            return "%d:%02d:%02d".format(s / 3600, (s / 60) % 60, s % 60)
        }

        fun getXmlTagValue(xml: String, tag: String): String {
            // The lazy group takes text up to the first matching closing tag. [^>]* lets
            // attributes follow the name, and IGNORE_CASE with DOT_MATCHES_ALL accept any tag case
            // and multi-line content. tag goes into the pattern unquoted, so callers pass plain
            // element names.
            val regex = Regex("<$tag[^>]*>(.*?)</$tag>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
            // Only the first match is used, and a missing tag yields "" rather than null. The
            // content is unescaped once, so escaped embedded XML comes back as markup.
            return regex.find(xml)?.groupValues?.get(1)?.let { unescapeXml(it) } ?: ""
        }

        /**
         * &amp; is replaced last so "&amp;lt;" becomes "&lt;" rather than "<".
         */
        fun unescapeXml(s: String) = s
            .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
            .replace("&apos;", "'").replace("&amp;", "&")

        // Reads one '\n'-terminated line; gives up on lines longer than 8192 bytes.
        @Throws(IOException::class)
        fun readLine(stream: InputStream): String? {
            // Collects raw bytes so that multi-byte characters are decoded together by toString,
            // which uses the platform default charset.
            val sb = ByteArrayOutputStream()
            while (true) {
                val c = stream.read()
                // At end of stream a partial line is returned as it is; an empty buffer means
                // nothing was left, so null signals end of input.
                if (c < 0) return if (sb.size() == 0) null else sb.toString()
                when (c) {
                    '\n'.code -> return sb.toString().trimEnd('\r')
                    else -> sb.write(c)
                }
                // The check follows the write, so null comes back once the buffer holds 8193
                // bytes, the same null that end of stream gives.
                if (sb.size() > 8192) return null
            }
        }

        /** One SCPD action: its name and its in and out arguments, each given as "Argument=StateVariable". */
        fun action(name: String, inArgs: Array<String>, outArgs: List<String>) = Triple(
            name,
            inArgs.map { it.substringBefore('=') to it.substringAfter('=') },
            outArgs.map { it.substringBefore('=') to it.substringAfter('=') })

        /**
         * AVTransport actions in the shape buildScpd takes. Every action here has a matching case
         * under "avt" in handleAction, and every state variable named here is declared in
         * avTransportVariables.
         */
        val avTransportActions = listOf(
            action("SetAVTransportURI",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID",
                    "CurrentURI=AVTransportURI",
                    "CurrentURIMetaData=AVTransportURIMetaData"),
                emptyList()),
            action("SetNextAVTransportURI",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID",
                    "NextURI=NextAVTransportURI",
                    "NextURIMetaData=NextAVTransportURIMetaData"),
                emptyList()),
            action("GetMediaInfo",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID"),
                listOf("NrTracks=NumberOfTracks",
                    "MediaDuration=CurrentMediaDuration",
                    "CurrentURI=AVTransportURI",
                    "CurrentURIMetaData=AVTransportURIMetaData",
                    "NextURI=NextAVTransportURI",
                    "NextURIMetaData=NextAVTransportURIMetaData",
                    "PlayMedium=PlaybackStorageMedium",
                    "RecordMedium=RecordStorageMedium",
                    "WriteStatus=RecordMediumWriteStatus")),
            action("GetTransportInfo",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID"),
                listOf("CurrentTransportState=TransportState",
                    "CurrentTransportStatus=TransportStatus",
                    "CurrentSpeed=TransportPlaySpeed")),
            action("GetPositionInfo",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID"),
                listOf("Track=CurrentTrack",
                    "TrackDuration=CurrentTrackDuration",
                    "TrackMetaData=CurrentTrackMetaData",
                    "TrackURI=CurrentTrackURI",
                    "RelTime=RelativeTimePosition",
                    "AbsTime=AbsoluteTimePosition",
                    "RelCount=RelativeCounterPosition",
                    "AbsCount=AbsoluteCounterPosition")),
            action("GetDeviceCapabilities",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID"),
                listOf("PlayMedia=PossiblePlaybackStorageMedia",
                    "RecMedia=PossibleRecordStorageMedia",
                    "RecQualityModes=PossibleRecordQualityModes")),
            action("GetTransportSettings",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID"),
                listOf("PlayMode=CurrentPlayMode",
                    "RecQualityMode=CurrentRecordQualityMode")),
            action("Stop",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID"),
                emptyList()),
            action("Play",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID",
                    "Speed=TransportPlaySpeed"),
                emptyList()),
            action("Pause",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID"),
                emptyList()),
            action("Seek",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID",
                    "Unit=A_ARG_TYPE_SeekMode",
                    "Target=A_ARG_TYPE_SeekTarget"),
                emptyList()),
            action("Next",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID"),
                emptyList()),
            action("Previous",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID"),
                emptyList()),
            action("GetCurrentTransportActions",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID"),
                listOf("Actions=CurrentTransportActions"))
        )

        /**
         * State variables for the AVTransport SCPD. A_ARG_TYPE_SeekMode allows exactly the two
         * units Seek acts on, and TransportPlaySpeed allows only "1", the speed GetTransportInfo
         * always reports.
         */
        val avTransportVariables = listOf(
            Triple("A_ARG_TYPE_InstanceID", "ui4", null),
            Triple("AVTransportURI", "string", null),
            Triple("AVTransportURIMetaData", "string", null),
            Triple("NextAVTransportURI", "string", null),
            Triple("NextAVTransportURIMetaData", "string", null),
            Triple("NumberOfTracks", "ui4", null),
            Triple("CurrentMediaDuration", "string", null),
            Triple("PlaybackStorageMedium", "string", null),
            Triple("RecordStorageMedium", "string", null),
            Triple("RecordMediumWriteStatus", "string", null),
            Triple("TransportState", "string", "STOPPED,PLAYING,PAUSED_PLAYBACK,TRANSITIONING,NO_MEDIA_PRESENT"),
            Triple("TransportStatus", "string", "OK,ERROR_OCCURRED"),
            Triple("TransportPlaySpeed", "string", "1"),
            Triple("CurrentTrack", "ui4", null),
            Triple("CurrentTrackDuration", "string", null),
            Triple("CurrentTrackMetaData", "string", null),
            Triple("CurrentTrackURI", "string", null),
            Triple("RelativeTimePosition", "string", null),
            Triple("AbsoluteTimePosition", "string", null),
            Triple("RelativeCounterPosition", "i4", null),
            Triple("AbsoluteCounterPosition", "ui4", null),
            Triple("CurrentPlayMode", "string", "NORMAL"),
            Triple("CurrentRecordQualityMode", "string", null),
            Triple("PossiblePlaybackStorageMedia", "string", null),
            Triple("PossibleRecordStorageMedia", "string", null),
            Triple("PossibleRecordQualityModes", "string", null),
            Triple("CurrentTransportActions", "string", null),
            Triple("A_ARG_TYPE_SeekMode", "string", "REL_TIME,ABS_TIME"),
            Triple("A_ARG_TYPE_SeekTarget", "string", null),
            Triple("LastChange", "string", null)
        )


        /**
         * RenderingControl actions, each with a case under "rcs" in handleAction. The volumes
         * exchanged by GetVolume and SetVolume are percentages from 0 to 100, not stream steps.
         */
        val renderingControlActions = listOf(
            action("ListPresets",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID"),
                listOf("CurrentPresetNameList=PresetNameList")),
            action("SelectPreset",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID",
                    "PresetName=A_ARG_TYPE_PresetName"),
                emptyList()),
            action("GetMute",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID",
                    "Channel=A_ARG_TYPE_Channel"),
                listOf("CurrentMute=Mute")),
            action("SetMute",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID",
                    "Channel=A_ARG_TYPE_Channel",
                    "DesiredMute=Mute"),
                emptyList()),
            action("GetVolume",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID",
                    "Channel=A_ARG_TYPE_Channel"),
                listOf("CurrentVolume=Volume")),
            action("SetVolume",
                arrayOf("InstanceID=A_ARG_TYPE_InstanceID",
                    "Channel=A_ARG_TYPE_Channel",
                    "DesiredVolume=Volume"),
                emptyList())
        )

        /**
         * Channel allows only Master and presets allow only FactoryDefaults, which is what
         * ListPresets returns; handleAction never reads the Channel argument.
         */
        val renderingControlVariables = listOf(
            Triple("PresetNameList", "string", null),
            Triple("LastChange", "string", null),
            Triple("Mute", "boolean", null),
            Triple("Volume", "ui2", null),
            Triple("A_ARG_TYPE_Channel", "string", "Master"),
            Triple("A_ARG_TYPE_InstanceID", "ui4", null),
            Triple("A_ARG_TYPE_PresetName", "string", "FactoryDefaults")
        )


        /**
         * ConnectionManager actions. The first two take no in-arguments, hence the empty arrays,
         * and each action has a case under "cm" in handleAction.
         */
        val connectionManagerActions = listOf(
            action("GetProtocolInfo",
                emptyArray(),
                listOf("Source=SourceProtocolInfo", "Sink=SinkProtocolInfo")),
            action("GetCurrentConnectionIDs",
                emptyArray(),
                listOf("ConnectionIDs=CurrentConnectionIDs")),
            action("GetCurrentConnectionInfo",
                arrayOf("ConnectionID=A_ARG_TYPE_ConnectionID"),
                listOf("RcsID=A_ARG_TYPE_RcsID",
                    "AVTransportID=A_ARG_TYPE_AVTransportID",
                    "ProtocolInfo=A_ARG_TYPE_ProtocolInfo",
                    "PeerConnectionManager=A_ARG_TYPE_ConnectionManager",
                    "PeerConnectionID=A_ARG_TYPE_ConnectionID",
                    "Direction=A_ARG_TYPE_Direction",
                    "Status=A_ARG_TYPE_ConnectionStatus"))
        )

        /**
         * ConnectionID, AVTransportID and RcsID are signed i4, so the -1 PeerConnectionID returned
         * by GetCurrentConnectionInfo fits its declared type.
         */
        val connectionManagerVariables = listOf(
            Triple("SourceProtocolInfo", "string", null),
            Triple("SinkProtocolInfo", "string", null),
            Triple("CurrentConnectionIDs", "string", null),
            Triple("A_ARG_TYPE_ConnectionStatus", "string", "OK,Unknown"),
            Triple("A_ARG_TYPE_ConnectionManager", "string", null),
            Triple("A_ARG_TYPE_Direction", "string", "Input,Output"),
            Triple("A_ARG_TYPE_ProtocolInfo", "string", null),
            Triple("A_ARG_TYPE_ConnectionID", "i4", null),
            Triple("A_ARG_TYPE_AVTransportID", "i4", null),
            Triple("A_ARG_TYPE_RcsID", "i4", null)
        )
    }

    /**
     * The six NT values sendSsdpNotify announces, one NOTIFY each: the root device marker, the
     * device's own uuid, the device type and the three service types listed in the description.
     */
    fun getNotificationTargets() = listOf(
        "upnp:rootdevice", "uuid:$uuid",
        "urn:schemas-upnp-org:device:MediaRenderer:1",
        "urn:schemas-upnp-org:service:AVTransport:1",
        "urn:schemas-upnp-org:service:RenderingControl:1",
        "urn:schemas-upnp-org:service:ConnectionManager:1"
    )

    // The device's own uuid target is its USN; every other target is appended to it.
    fun buildUsn(nt: String) =
        if (nt == "uuid:$uuid") "uuid:$uuid" else "uuid:$uuid::$nt"

    /**
     * Looked up again on every call rather than cached.
     */
    fun getAudioManager() =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    // Returns the SOAP response, or a fault envelope prefixed with "FAULT" for unknown actions.
    fun handleAction(
        serviceId: String,
        service: String,
        action: String,
        body: String
    ): String {
        // Wraps the reply. A list of output arguments, possibly empty, means success; null means
        // the service or action is unknown and leads to the fault reply.
        data class R(val vars: List<Pair<String, String>>?)

        // The outer key is the service id and the inner key is the SOAP action name; any unmatched
        // id or action falls through to R(null).
        val r: R = when (serviceId) {
            "avt" -> when (action) {
                "SetAVTransportURI" -> {
                    // Both values are unescaped by getXmlTagValue, so metadata sent escaped inside
                    // the SOAP body is stored as real markup, which lets the dc:title search below
                    // find its tags.
                    currentUri_backup = getXmlTagValue(body, "CurrentURI")
                    currentUriMetaData = getXmlTagValue(body, "CurrentURIMetaData")
                    // Copies the URI into shared Accounts state, which GetMediaInfo and
                    // GetPositionInfo read back as CurrentURI and TrackURI.
                    Accounts.currentUri = currentUri_backup
                    val titleMatch = Regex(
                        "<dc:title>(.*?)</dc:title>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
                    ).find(currentUriMetaData)
                    // The title is unescaped once more after the metadata was unescaped, so
                    // entities nested one level deeper are resolved; metadata with no dc:title
                    // gives an empty title.
                    Accounts.currentTitle = titleMatch?.groupValues?.get(1)?.let { unescapeXml(it) } ?: ""
                    // With a player attached the current state is left unchanged; with none, the
                    // new URI is reported as STOPPED until Play.
                    if (Accounts.playbackCallback == null) {
                        Accounts.transportState = "STOPPED"
                    }
                    R(emptyList())
                }

                "Play" -> {
                    // Resumes the existing player only when all three conditions hold: a player
                    // callback exists, the cast screen's session shows this same URI, and the
                    // state is not STOPPED. Otherwise a new launch is prepared, so a Play after
                    // Stop on the same URI reopens it instead of resuming.
                    if (Accounts.playbackCallback != null &&
                        ActivityBridge.activeSession?.url == this.currentUri_backup &&
                        Accounts.transportState != "STOPPED"
                    ) {
                        Accounts.playbackCallback?.invoke(PlayCommand)
                    } else if (this.currentUri_backup.isNotBlank()) {
                        // Reported as TRANSITIONING until something else sets the state. A blank
                        // URI skips this launch entirely, yet the reply is still a success.
                        Accounts.transportState = "TRANSITIONING"
                        // activeSession is assigned before onLaunchRequested fires, so the
                        // listener can read the new request.
                        ActivityBridge.activeSession = PendingLaunch(
                            this.currentUri_backup,
                            Accounts.currentTitle,
                            ImageFiles.isImageFile(this.currentUri_backup, currentUriMetaData)
                        )
                        // Only a listener that is already registered hears the request; with none,
                        // the call is skipped.
                        ActivityBridge.onLaunchRequested?.invoke()
                        // When PhoneBridge is not running, MainActivity is brought forward.
                        // NEW_TASK is needed because context may not be an Activity, and
                        // REORDER_TO_FRONT reuses an existing instance rather than stacking a new
                        // one.
                        if (!PhoneBridge.running) {
                            context.startActivity(Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                        }
                    }
                    R(emptyList())
                }

                "Pause" -> {
                    // Without a player callback, Pause does nothing but still reports success;
                    // Stop below behaves the same way.
                    Accounts.playbackCallback?.invoke(PauseCommand)
                    R(emptyList())
                }

                "Stop" -> {
                    Accounts.playbackCallback?.invoke(StopCommand)
                    R(emptyList())
                }

                "Seek" -> {
                    // Only REL_TIME and ABS_TIME are acted on, and both are treated as a position
                    // from the start; any other unit is ignored with a success reply.
                    val unit = getXmlTagValue(body, "Unit")
                    if (unit == "REL_TIME" || unit == "ABS_TIME") {
                        // Target "0:01:30.500" splits into 0, 01 and 30.500; the fraction is cut
                        // to 30, giving (0*3600 + 1*60 + 30)*1000 = 90000 ms. A target without
                        // exactly three numeric parts, such as "90" or "1:x:5", seeks to 0.
                        Accounts.playbackCallback?.invoke(SeekCommand(
                            getXmlTagValue(body, "Target")
                                .split(":")
                                .mapNotNull { it.substringBefore('.', it).toLongOrNull() }
                                .let { parts ->
                                    if (parts.size == 3) (parts[0] * 3600 + parts[1] * 60 + parts[2]) * 1000
                                    else 0L
                                }
                        ))
                    }
                    R(emptyList())
                }

                "GetTransportInfo" -> R(listOf(
                    "CurrentTransportState" to Accounts.transportState,
                    "CurrentTransportStatus" to "OK",
                    "CurrentSpeed" to "1"
                ))
                "GetPositionInfo" -> R(listOf(
                    "Track" to "1",
                    "TrackDuration" to formatDuration(Accounts.durationMillis),
                    "TrackMetaData" to currentUriMetaData,
                    "TrackURI" to Accounts.currentUri,
                    "RelTime" to formatDuration(Accounts.positionMillis),
                    "AbsTime" to formatDuration(Accounts.positionMillis),
                    "RelCount" to "2147483647",
                    "AbsCount" to "2147483647"
                ))
                "GetMediaInfo" -> R(listOf(
                    "NrTracks" to "1",
                    "MediaDuration" to formatDuration(Accounts.durationMillis),
                    "CurrentURI" to Accounts.currentUri,
                    "CurrentURIMetaData" to currentUriMetaData,
                    "NextURI" to "",
                    "NextURIMetaData" to "",
                    "PlayMedium" to "NETWORK",
                    "RecordMedium" to "NOT_IMPLEMENTED",
                    "WriteStatus" to "NOT_IMPLEMENTED"
                ))
                "GetDeviceCapabilities" -> R(listOf(
                    "PlayMedia" to "NETWORK",
                    "RecMedia" to "NOT_IMPLEMENTED",
                    "RecQualityModes" to "NOT_IMPLEMENTED"
                ))
                "GetTransportSettings" -> R(listOf(
                    "PlayMode" to "NORMAL",
                    "RecQualityMode" to "NOT_IMPLEMENTED"
                ))
                "GetCurrentTransportActions" -> R(listOf(
                    "Actions" to "Play,Pause,Stop,Seek"
                ))
                "SetNextAVTransportURI", "Next", "Previous" -> R(emptyList())
                else -> R(null)
            }

            "rcs" -> when (action) {
                "GetVolume" -> {
                    // Reports the music stream as a percentage using integer division: level 7 of
                    // a maximum of 15 gives 7*100/15 = 46.
                    val am = getAudioManager()
                    R(listOf(
                        "CurrentVolume" to (am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 /
                                am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).toString()
                    ))
                }

                "SetVolume" -> {
                    val am = getAudioManager()
                    // A missing or non-numeric DesiredVolume counts as 0, and any value is clamped
                    // to 0–100 before scaling.
                    val vol = (getXmlTagValue(body, "DesiredVolume").toIntOrNull() ?: 0).coerceIn(0, 100)
                    val maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    // Scales down to stream steps with truncation: 50 with a maximum of 15 gives
                    // 7, which GetVolume then reports as 46. Flag 0 requests no volume UI.
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, vol * maxVol / 100, 0)
                    R(emptyList())
                }

                "GetMute" -> {
                    // isStreamMute needs API 23, so older systems always report unmuted.
                    val muted = if (Build.VERSION.SDK_INT >= 23)
                        getAudioManager().isStreamMute(AudioManager.STREAM_MUSIC)
                    else false
                    R(listOf("CurrentMute" to if (muted) "1" else "0"))
                }

                "SetMute" -> {
                    // Only the exact text "1" mutes; "0", "true" or a missing value all unmute.
                    val mute = getXmlTagValue(body, "DesiredMute") == "1"
                    // From API 23, mute and unmute go through adjustStreamVolume; older versions
                    // use setStreamMute.
                    if (Build.VERSION.SDK_INT >= 23) {
                        getAudioManager().adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            if (mute) AudioManager.ADJUST_MUTE else AudioManager.ADJUST_UNMUTE,
                            0
                        )
                    } else {
                        getAudioManager().setStreamMute(AudioManager.STREAM_MUSIC, mute)
                    }
                    R(emptyList())
                }

                "ListPresets" -> R(listOf("CurrentPresetNameList" to "FactoryDefaults"))
                "SelectPreset" -> R(emptyList())
                else -> R(null)
            }

            "cm" -> when (action) {
                "GetProtocolInfo" -> R(listOf(
                    "Source" to "",
                    "Sink" to ("http-get:*:video/mp4:*,http-get:*:video/x-matroska:*,http-get:*:video/mpeg:*," +
                            "http-get:*:video/x-msvideo:*,http-get:*:video/quicktime:*,http-get:*:video/vnd.dlna.mpeg-tts:*," +
                            "http-get:*:audio/mpeg:*,http-get:*:audio/mp4:*,http-get:*:audio/flac:*," +
                            "http-get:*:audio/x-wav:*,http-get:*:audio/ogg:*," +
                            "http-get:*:image/jpeg:*,http-get:*:image/png:*," +
                            "http-get:*:application/vnd.apple.mpegurl:*")
                ))

                "GetCurrentConnectionIDs" -> R(listOf("ConnectionIDs" to "0"))
                "GetCurrentConnectionInfo" -> R(listOf(
                    "RcsID" to "0",
                    "AVTransportID" to "0",
                    "ProtocolInfo" to "",
                    "PeerConnectionManager" to "",
                    "PeerConnectionID" to "-1",
                    "Direction" to "Input",
                    "Status" to "OK"
                ))

                else -> R(null)
            }

            else -> R(null)
        }

        // A null list becomes the UPnP 401 Invalid Action fault. The FAULT marker sits before the
        // XML declaration so the caller can tell a fault from a success body.
        val vars = r.vars
            ?: return "FAULT<?xml version=\"1.0\"?><s:Envelope " +
                    "xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                    "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" +
                    "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring>" +
                    "<detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\">" +
                    "<errorCode>401</errorCode><errorDescription>Invalid Action</errorDescription>" +
                    "</UPnPError></detail></s:Fault></s:Body></s:Envelope>"

        // & is escaped first so the &lt; and &gt; produced next are not escaped again; "a<b&c"
        // becomes "a&lt;b&amp;c". Quotes are left unchanged, which element text permits.
        val escapedVars = vars.joinToString("") { (name, value) ->
            "<$name>${value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")}</$name>"
        }
        // The response element is the action name plus Response, in the namespace passed as
        // service; for Play this gives u:PlayResponse. Output arguments appear in the order the
        // matching case listed them.
        return "<?xml version=\"1.0\"?><s:Envelope " +
                "xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" +
                "<u:${action}Response xmlns:u=\"$service\">$escapedVars</u:${action}Response>" +
                "</s:Body></s:Envelope>"
    }
}
