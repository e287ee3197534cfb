@file:Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import androidx.emoji2.text.MetadataRepo
import androidx.emoji2.text.TypefaceEmojiRasterizer
import androidx.emoji2.text.flatbuffer.MetadataList
import androidx.compose.animation.AndroidFlingSpline
import androidx.compose.animation.SplineBasedFloatDecayAnimationSpec
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.Animations
import androidx.compose.animation.core.FloatAnimationSpec
import androidx.compose.animation.core.FloatDecayAnimationSpec
import androidx.compose.animation.core.VectorizedFiniteAnimationSpec
import androidx.media3.common.Format
import androidx.media3.common.text.Cue
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.CompositeMediaSource
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.Subtitle
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.text.pgs.PgsParser
import com.fasterxml.classmate.AnnotationConfiguration
import com.fasterxml.classmate.AnnotationInclusion
import com.github.victools.jsonschema.generator.Option
import com.github.victools.jsonschema.generator.SchemaGeneratorConfig
import com.github.victools.jsonschema.generator.TypeContext
import com.github.victools.jsonschema.generator.impl.DefinitionKey
import com.github.victools.jsonschema.generator.impl.SchemaCleanUpUtils
import com.github.victools.jsonschema.generator.impl.SchemaGenerationContextImpl
import com.github.victools.jsonschema.generator.naming.CleanSchemaDefinitionNamingStrategy
import com.github.victools.jsonschema.generator.naming.DefaultSchemaDefinitionNamingStrategy
import com.github.victools.jsonschema.generator.naming.SchemaDefinitionNamingStrategy
import com.fasterxml.jackson.databind.node.ObjectNode
import java.util.Optional
import java.io.IOException
import java.nio.ByteBuffer
import java.security.KeyPair
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.Inflater
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** Shared-state holder: each constructor sets up the four fields for one role (paired-phone store, PGS parsing,
 *  animation specs, media event forwarding, emoji metadata, schema building). */
class PairedDeviceStore : SubtitleParser, VectorizedFiniteAnimationSpec<AnimationVector>, MediaSourceEventListener, DrmSessionEventListener {

    @JvmField
    val primary: Any?

    @JvmField
    var secondary: Any? = null

    @JvmField
    var tertiary: Any? = null

    @JvmField
    var quaternary: Any? = null

    constructor() {
        primary = ParsableByteArray()
        secondary = ParsableByteArray()
        tertiary = PgsParser.CueBuilder()
    }

    constructor(readJson: (() -> Any?)?, writeJson: ((String) -> Any?)?, currentPin: (() -> Any?)?) {
        val clock = CurrentTimeMillisRef
        primary = readJson
        secondary = writeJson
        tertiary = currentPin
        quaternary = clock
    }

    constructor(context: Context?, prefs: Preferences) {
        primary = context
        secondary = prefs
        quaternary = AtomicInteger()
    }

    constructor(typeface: Typeface?, metadataList: MetadataList) {
        quaternary = typeface
        primary = metadataList
        tertiary = MetadataRepo.Node(1024)
        val length: Int = metadataList.listLength()
        secondary = CharArray(length * 2)
        val count: Int = metadataList.listLength()
        for (index in 0 until count) {
            val metadata = TypefaceEmojiRasterizer(this, index)
            val item = metadata.metadataItem
            val codepoint = item.id()
            Character.toChars(codepoint, secondary as CharArray, index * 2)
            if (metadata.codepointsLength <= 0) {
                throw IllegalArgumentException("invalid metadata codepoint length")
            }
            val lastIndex = metadata.codepointsLength - 1
            (tertiary as MetadataRepo.Node).put(metadata, 0, lastIndex)
        }
    }

    constructor(decay: FloatDecayAnimationSpec) {
        primary = decay
    }

    constructor(source: Any?) {
        primary = source
    }

    constructor(decay: FloatAnimationSpec?) : this(object : Animations { override fun get(index: Int): FloatAnimationSpec = decay!! } as Any?)

    constructor(host: CompositeMediaSource<Any?>, childId: Any?) {
        quaternary = host
        secondary = MediaSourceEventListener.EventDispatcher(host.eventDispatcher.listenerAndHandlers as CopyOnWriteArrayList<MediaSourceEventListener.EventDispatcher.ListenerAndHandler>, 0, null)
        tertiary = DrmSessionEventListener.EventDispatcher(host.drmEventDispatcher.listenerAndHandlers, 0, null)
        primary = childId
    }

    constructor(tracks: TrackGroupArray, flags: BooleanArray?) {
        primary = tracks
        secondary = flags
        val length = tracks.length
        tertiary = BooleanArray(length)
        quaternary = BooleanArray(length)
    }

    /** Also the ACME account: the server's directory and the account key; tertiary gets the account URL. */
    constructor(json: JSONObject?, keyPair: KeyPair?) {
        primary = json
        secondary = keyPair
    }

    constructor(scope: DefinitionKey?, key: String?, typeScope: java.util.function.Predicate<DefinitionKey>?, node: ObjectNode?) {
        primary = scope
        secondary = key
        tertiary = typeScope
        quaternary = node
    }

    constructor(config: SchemaGeneratorConfig, typeContext: TypeContext?) {
        primary = config
        secondary = SchemaGenerationContextImpl(config, typeContext)
        tertiary = ArrayList<Any?>()
        val naming = Optional.ofNullable<Any>(config.definitionNamingStrategy).orElseGet { DefaultSchemaDefinitionNamingStrategy() } as SchemaDefinitionNamingStrategy
        val names = SchemaCleanUpUtils(config)
        val option = Option.PLAIN_DEFINITION_KEYS
        val formatter = if (config.shouldUsePlainDefinitionKeys()) java.util.function.Function<String, String> { names.ensureDefinitionKeyIsPlain(it) } else java.util.function.Function<String, String> { names.ensureDefinitionKeyIsUriCompatible(it) }
        quaternary = CleanSchemaDefinitionNamingStrategy(naming, formatter)
    }

    /** Only devices whose pin matches the current pin are returned; an unreadable store yields none. */
    @Synchronized
    fun loadDevices(): ArrayList<PairedPhone> {
        val parsed: List<PairedPhone> = loadAllDevices() ?: emptyList()
        val list = ArrayList<PairedPhone>()
        for (device in parsed) {
            if (device.pinMark == (tertiary as Function0<*>).invoke()) {
                list.add(device)
            }
        }
        return list
    }

    /** Every stored device regardless of pin, or null when the store can't be read. */
    private fun loadAllDevices(): ArrayList<PairedPhone>? {
        return try {
            val array = JSONArray((primary as Function0<*>).invoke() as String)
            val devices = ArrayList<PairedPhone>(array.length())
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                devices.add(PairedPhone(
                    obj.getString("id"),
                    obj.optString("name"),
                    obj.getString("key"),
                    obj.optString("pin"),
                    obj.optLong("added"),
                    obj.optLong("used")))
            }
            devices
        } catch (_: Throwable) {
            null
        }
    }

    @Throws(JSONException::class)
    fun saveDevices(devices: ArrayList<PairedPhone>) {
        val array = JSONArray()
        for (device in devices) {
            array.put(JSONObject()
                .put("id", device.id)
                .put("name", device.name)
                .put("key", device.keyPrint)
                .put("pin", device.pinMark)
                .put("added", device.added)
                .put("used", device.lastUsed))
        }
        (secondary as Function1<String, *>).invoke(array.toString())
    }

    @Synchronized
    @Throws(JSONException::class)
    fun removeDevice(id: String?) {
        val list = loadAllDevices() ?: return
        val keep = ArrayList<PairedPhone>()
        for (item in list) {
            if (item.id != id) {
                keep.add(item)
            }
        }
        saveDevices(keep)
    }

    @Synchronized
    fun hasDevice(id: String?): Boolean {
        for (device in loadDevices()) {
            if (device.id == id) {
                return true
            }
        }
        return false
    }

    /** Returns the paired phone whose key print matches the client's key (constant-time compare), or null;
     *  its last-used time is refreshed at most once a minute. */
    @Synchronized
    @Throws(NoSuchAlgorithmException::class, JSONException::class)
    fun authenticateDevice(clientKeyHex: String): PairedPhone? {
        if (clientKeyHex.length != 64) {
            return null
        }
        val hex = KeyPrints.keyPrintOf(clientKeyHex)
        val devices = loadDevices()
        var found: PairedPhone? = null
        for (device in devices) {
            if (MessageDigest.isEqual(device.keyPrint.toByteArray(), hex.toByteArray())) {
                found = device
                break
            }
        }
        if (found == null) {
            return null
        }
        val now = ((quaternary as Function0<*>).invoke() as Number).toLong()
        if (now - found.lastUsed > 60000L) {
            val all = loadAllDevices() ?: return found
            val updated = ArrayList<PairedPhone>(all.size)
            for (item in all) {
                updated.add(if (item.id == found.id) item.copy(lastUsed = now) else item)
            }
            saveDevices(updated)
        }
        return found
    }

    /** Why the phone can't mirror right now, or "" when it can. */
    fun describePairingState(current: PairedPhone?): String {
        var why = ""
        if (current == null) {
            why = "This phone isn't paired any more. Pair it again in Nimbus Pad."
        } else if (!(secondary as Preferences).getSettings().mirrorReceiver) {
            why = "Screen mirroring is switched off on the TV. Turn it on in Settings, Mobile App."
        } else if (!(secondary as Preferences).getProfiles().isEmpty() && ActiveProfile.id == null) {
            why = "Choose who's watching on the TV first."
        }
        return why
    }

    fun inclusionOf(annotation: Annotation): AnnotationInclusion? {
        val type = annotation.annotationClass.java
        val cache = tertiary as HashMap<Class<*>, AnnotationInclusion?>?
        if (cache == null) {
            tertiary = HashMap<Class<*>, AnnotationInclusion?>()
        } else {
            val cached = cache[type]
            if (cached != null) {
                return cached
            }
        }
        val inclusion = (primary as AnnotationConfiguration).getInclusionForMethod(type)
        (tertiary as HashMap<Class<*>, AnnotationInclusion?>)[type] = inclusion
        return inclusion
    }

    fun isIncluded(annotation: Annotation): Boolean {
        val type = annotation.annotationClass.java
        val cache = secondary as HashMap<Class<*>, AnnotationInclusion?>?
        val excluded = AnnotationInclusion.DONT_INCLUDE
        if (cache == null) {
            secondary = HashMap<Class<*>, AnnotationInclusion?>()
        } else {
            val cached = cache[type]
            if (cached != null) {
                return cached != excluded
            }
        }
        val inclusion = (primary as AnnotationConfiguration).getInclusionForField(type)
        (secondary as HashMap<Class<*>, AnnotationInclusion?>)[type] = inclusion
        return inclusion != excluded
    }

    override val isInfinite: Boolean
        get() {
            return false
        }

    override fun parseToLegacySubtitle(data: ByteArray, offset: Int, length: Int): Subtitle {
        return super.parseToLegacySubtitle(data, offset, length)
    }

    override fun parse(data: ByteArray, options: SubtitleParser.OutputOptions, output: Consumer<CuesWithTiming>) {
        super.parse(data, options, output)
    }

    override fun getCueReplacementBehavior(): Int {
        return 2
    }

    /** Decodes PGS segments (20 palette, 21 bitmap data, 22 window, 128 end of set) into bitmap cues. */
    override fun parse(data: ByteArray, offset: Int, length: Int, options: SubtitleParser.OutputOptions, output: Consumer<CuesWithTiming>) {
        val buffer = primary as ParsableByteArray
        buffer.reset(data, offset + length)
        buffer.setPosition(offset)
        if (buffer.bytesLeft() > 0 && buffer.peekUnsignedByte() == 120) {
            if (quaternary == null) {
                quaternary = Inflater()
            }
            val inflater = quaternary as Inflater
            val inflated = secondary as ParsableByteArray
            if (Util.inflate(buffer, inflated, inflater)) {
                buffer.reset(inflated.data, inflated.limit())
            }
        }
        val state = tertiary as PgsParser.CueBuilder
        state.planeWidth = 0
        state.planeHeight = 0
        state.bitmapX = 0
        state.bitmapY = 0
        state.bitmapWidth = 0
        state.bitmapHeight = 0
        val bitmapData = state.bitmapData
        bitmapData.reset(0)
        state.colorsSet = false
        val cues = ArrayList<Cue>()
        while (buffer.bytesLeft() >= 3) {
            val limit = buffer.limit()
            val sectionType = buffer.readUnsignedByte()
            val sectionLength = buffer.readUnsignedShort()
            val nextSection = buffer.position + sectionLength
            var cue: Cue?
            if (nextSection > limit) {
                buffer.setPosition(limit)
                cue = null
            } else {
                val palette = state.colors
                if (sectionType != 128) {
                    when (sectionType) {
                        20 -> run section@{
                            if (sectionLength % 5 != 2) {
                                return@section
                            }
                            buffer.skipBytes(2)
                            palette.fill(0)
                            val entryCount = sectionLength / 5
                            for (entry in 0 until entryCount) {
                                val index = buffer.readUnsignedByte()
                                val luma = buffer.readUnsignedByte()
                                val cr = buffer.readUnsignedByte()
                                val cb = buffer.readUnsignedByte()
                                val alpha = buffer.readUnsignedByte()
                                val y = luma.toDouble()
                                val crOffset = (cr - 128).toDouble()
                                val cbOffset = (cb - 128).toDouble()
                                palette[index] = (Util.constrainValue((1.402 * crOffset + y).toInt(), 0, 255) shl 16) or (alpha shl 24) or
                                    (Util.constrainValue((y - 0.34414 * cbOffset - crOffset * 0.71414).toInt(), 0, 255) shl 8) or
                                    Util.constrainValue((cbOffset * 1.772 + y).toInt(), 0, 255)
                            }
                            state.colorsSet = true
                        }
                        21 -> run section@{
                            if (sectionLength < 4) {
                                return@section
                            }
                            buffer.skipBytes(3)
                            val isFirstFragment = (0x80 and buffer.readUnsignedByte()) != 0
                            var remaining = sectionLength - 4
                            if (isFirstFragment) {
                                if (remaining < 7) {
                                    return@section
                                }
                                var totalLength = buffer.readUnsignedInt24()
                                if (totalLength < 4) {
                                    return@section
                                }
                                state.bitmapWidth = buffer.readUnsignedShort()
                                state.bitmapHeight = buffer.readUnsignedShort()
                                totalLength -= 4
                                bitmapData.reset(totalLength)
                                remaining = sectionLength - 11
                            }
                            val position = bitmapData.position
                            val end = bitmapData.limit()
                            if (position < end && remaining > 0) {
                                val count = Math.min(remaining, end - position)
                                buffer.readBytes(bitmapData.data, position, count)
                                bitmapData.setPosition(position + count)
                            }
                        }
                        22 -> run section@{
                            if (sectionLength < 19) {
                                return@section
                            }
                            state.planeWidth = buffer.readUnsignedShort()
                            state.planeHeight = buffer.readUnsignedShort()
                            buffer.skipBytes(11)
                            state.bitmapX = buffer.readUnsignedShort()
                            state.bitmapY = buffer.readUnsignedShort()
                        }
                        else -> {
                        }
                    }
                    cue = null
                } else {
                    if (state.planeWidth != 0 && state.planeHeight != 0 && state.bitmapWidth != 0 && state.bitmapHeight != 0 &&
                        bitmapData.limit() != 0 && bitmapData.position == bitmapData.limit() && state.colorsSet) {
                        bitmapData.setPosition(0)
                        val pixelCount = state.bitmapWidth * state.bitmapHeight
                        val pixels = IntArray(pixelCount)
                        var index = 0
                        while (index < pixelCount) {
                            val colorIndex = bitmapData.readUnsignedByte()
                            val next: Int
                            if (colorIndex != 0) {
                                next = index + 1
                                pixels[index] = palette[colorIndex]
                            } else {
                                val flags = bitmapData.readUnsignedByte()
                                if (flags == 0) {
                                    continue
                                }
                                val runLength = if ((flags and 0x40) == 0) flags and 0x3f else ((flags and 0x3f) shl 8) or bitmapData.readUnsignedByte()
                                val color = if ((flags and 0x80) == 0) 0 else palette[bitmapData.readUnsignedByte()]
                                next = runLength + index
                                pixels.fill(color, index, next)
                            }
                            index = next
                        }
                        val bitmap = Bitmap.createBitmap(pixels, state.bitmapWidth, state.bitmapHeight, Bitmap.Config.ARGB_8888)
                        val x = state.bitmapX.toFloat()
                        val planeWidth = state.planeWidth.toFloat()
                        val y = state.bitmapY.toFloat()
                        val planeHeight = state.planeHeight.toFloat()
                        val width = state.bitmapWidth / planeWidth
                        val height = state.bitmapHeight / planeHeight
                        cue = Cue(null, null, null, bitmap, y / planeHeight, 0, 0, x / planeWidth, 0, Int.MIN_VALUE,
                            -3.4028235E38f, width, height, false, -16777216, Int.MIN_VALUE, 0.0f, 0)
                    } else {
                        cue = null
                    }
                    state.planeWidth = 0
                    state.planeHeight = 0
                    state.bitmapX = 0
                    state.bitmapY = 0
                    state.bitmapWidth = 0
                    state.bitmapHeight = 0
                    bitmapData.reset(0)
                    state.colorsSet = false
                }
                buffer.setPosition(nextSection)
            }
            if (cue != null) {
                cues.add(cue)
            }
        }
        output.accept(CuesWithTiming(cues, -9223372036854775807L, -9223372036854775807L))
    }

    override fun reset() {}

    override fun getVelocityFromNanos(playTimeNanos: Long, initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector {
        if (tertiary == null) {
            tertiary = initialVelocity.newVector()
        }
        val count = (tertiary as AnimationVector).size
        for (i in 0 until count) {
            (tertiary as AnimationVector).set(
                i, (primary as Animations).get(i).getVelocityFromNanos(playTimeNanos, initialValue.get(i), targetValue.get(i), initialVelocity.get(i)))
        }
        return tertiary as AnimationVector
    }

    override fun getValueFromNanos(playTimeNanos: Long, initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector {
        if (secondary == null) {
            secondary = initialValue.newVector()
        }
        val count = (secondary as AnimationVector).size
        for (i in 0 until count) {
            (secondary as AnimationVector).set(
                i, (primary as Animations).get(i).getValueFromNanos(playTimeNanos, initialValue.get(i), targetValue.get(i), initialVelocity.get(i)))
        }
        return secondary as AnimationVector
    }

    override fun getDurationNanos(initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): Long {
        var duration = 0L
        for (i in 0 until initialValue.size) {
            duration = Math.max(duration,
                (primary as Animations).get(i).getDurationNanos(initialValue.get(i), targetValue.get(i), initialVelocity.get(i)))
        }
        return duration
    }

    override fun getEndVelocity(initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector {
        if (quaternary == null) {
            quaternary = initialVelocity.newVector()
        }
        val count = (quaternary as AnimationVector).size
        for (i in 0 until count) {
            (quaternary as AnimationVector).set(
                i, (primary as Animations).get(i).getEndVelocity(initialValue.get(i), targetValue.get(i), initialVelocity.get(i)))
        }
        return quaternary as AnimationVector
    }

    fun decayVelocityAt(playTimeNanos: Long, initialValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector {
        if (tertiary == null) {
            tertiary = initialValue.newVector()
        }
        val count = (tertiary as AnimationVector).size
        for (i in 0 until count) {
            val target = tertiary as AnimationVector
            val velocity = initialVelocity.get(i)
            val decay = primary as SplineBasedFloatDecayAnimationSpec
            val playTimeMillis = playTimeNanos / 1000000L
            val estimate = decay.flingCalculator.flingInfo(velocity)
            val duration = estimate.duration
            val sample = AndroidFlingSpline.flingPosition(if (duration > 0L) playTimeMillis.toFloat() / duration else 1.0f)
            target.set(i, Math.signum(estimate.initialVelocity) * sample.velocityCoefficient * estimate.distance / duration * 1000.0f)
        }
        return tertiary as AnimationVector
    }

    /** Maps the child's window index and period id onto this source and refreshes the dispatchers; false if the
     *  period has no mapping. */
    fun updateEventDispatchers(windowIndex: Int, mediaPeriodId: MediaPeriodId?): Boolean {
        val childId = primary
        val host = quaternary as CompositeMediaSource<Any?>
        val mappedId: MediaPeriodId?
        if (mediaPeriodId != null) {
            mappedId = host.getMediaPeriodIdForChildMediaPeriodId(childId, mediaPeriodId)
            if (mappedId == null) {
                return false
            }
        } else {
            mappedId = null
        }
        val mappedIndex = host.getWindowIndexForChildWindowIndex(childId, windowIndex)
        val sourceEvents = secondary as MediaSourceEventListener.EventDispatcher
        if (sourceEvents.windowIndex != mappedIndex || !Util.areEqual(sourceEvents.mediaPeriodId as MediaPeriodId?, mappedId)) {
            secondary = MediaSourceEventListener.EventDispatcher(host.eventDispatcher.listenerAndHandlers as CopyOnWriteArrayList<MediaSourceEventListener.EventDispatcher.ListenerAndHandler>, mappedIndex, mappedId)
        }
        val drmEvents = tertiary as DrmSessionEventListener.EventDispatcher
        if (drmEvents.windowIndex != mappedIndex || !Util.areEqual(drmEvents.mediaPeriodId, mappedId)) {
            tertiary = DrmSessionEventListener.EventDispatcher(host.drmEventDispatcher.listenerAndHandlers, mappedIndex, mappedId)
        }
        return true
    }

    fun adjustLoadData(loadData: MediaLoadData, mediaPeriodId: MediaPeriodId?): MediaLoadData {
        val host = quaternary as CompositeMediaSource<Any?>
        val childId = primary
        val startTime = loadData.mediaStartTimeMs
        val mappedStart = host.getMediaTimeForChildMediaTime(childId, startTime, mediaPeriodId)
        val endTime = loadData.mediaEndTimeMs
        val mappedEnd = host.getMediaTimeForChildMediaTime(childId, endTime, mediaPeriodId)
        if (mappedStart == startTime && mappedEnd == endTime) {
            return loadData
        }
        val trackType = loadData.trackType
        val format = loadData.trackFormat as Format?
        val dataType = loadData.dataType
        val selectionReason = loadData.trackSelectionReason
        val selectionData = loadData.trackSelectionData
        return MediaLoadData(dataType, trackType, format, selectionReason, selectionData, mappedStart, mappedEnd)
    }

    override fun onLoadStarted(windowIndex: Int, mediaPeriodId: MediaPeriodId?, loadEvent: LoadEventInfo, loadData: MediaLoadData, retryCount: Int) {
        if (updateEventDispatchers(windowIndex, mediaPeriodId)) {
            (secondary as MediaSourceEventListener.EventDispatcher).loadStarted(loadEvent, adjustLoadData(loadData, mediaPeriodId), retryCount)
        }
    }

    override fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaPeriodId?, loadEvent: LoadEventInfo, loadData: MediaLoadData) {
        if (updateEventDispatchers(windowIndex, mediaPeriodId)) {
            (secondary as MediaSourceEventListener.EventDispatcher).loadCompleted(loadEvent, adjustLoadData(loadData, mediaPeriodId))
        }
    }

    override fun onLoadCanceled(windowIndex: Int, mediaPeriodId: MediaPeriodId?, loadEvent: LoadEventInfo, loadData: MediaLoadData) {
        if (updateEventDispatchers(windowIndex, mediaPeriodId)) {
            (secondary as MediaSourceEventListener.EventDispatcher).loadCanceled(loadEvent, adjustLoadData(loadData, mediaPeriodId))
        }
    }

    override fun onLoadError(windowIndex: Int, mediaPeriodId: MediaPeriodId?, loadEvent: LoadEventInfo, loadData: MediaLoadData,
                             error: IOException, wasCanceled: Boolean) {
        if (updateEventDispatchers(windowIndex, mediaPeriodId)) {
            (secondary as MediaSourceEventListener.EventDispatcher).loadError(loadEvent, adjustLoadData(loadData, mediaPeriodId), error, wasCanceled)
        }
    }

    override fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaPeriodId?, loadData: MediaLoadData) {
        if (updateEventDispatchers(windowIndex, mediaPeriodId)) {
            (secondary as MediaSourceEventListener.EventDispatcher).downstreamFormatChanged(adjustLoadData(loadData, mediaPeriodId))
        }
    }

    override fun onUpstreamDiscarded(windowIndex: Int, mediaPeriodId: MediaPeriodId, loadData: MediaLoadData) {
        if (updateEventDispatchers(windowIndex, mediaPeriodId)) {
            (secondary as MediaSourceEventListener.EventDispatcher).upstreamDiscarded(adjustLoadData(loadData, mediaPeriodId))
        }
    }

    override fun onDrmSessionManagerError(windowIndex: Int, mediaPeriodId: MediaPeriodId?, error: Exception) {
        if (updateEventDispatchers(windowIndex, mediaPeriodId)) {
            (tertiary as DrmSessionEventListener.EventDispatcher).drmSessionManagerError(error)
        }
    }

    override fun onDrmKeysLoaded(windowIndex: Int, mediaPeriodId: MediaPeriodId?) {
        if (updateEventDispatchers(windowIndex, mediaPeriodId)) {
            (tertiary as DrmSessionEventListener.EventDispatcher).drmKeysLoaded()
        }
    }

    override fun onDrmKeysRestored(windowIndex: Int, mediaPeriodId: MediaPeriodId?) {
        if (updateEventDispatchers(windowIndex, mediaPeriodId)) {
            (tertiary as DrmSessionEventListener.EventDispatcher).drmKeysRestored()
        }
    }

    override fun onDrmSessionReleased(windowIndex: Int, mediaPeriodId: MediaPeriodId?) {
        if (updateEventDispatchers(windowIndex, mediaPeriodId)) {
            (tertiary as DrmSessionEventListener.EventDispatcher).drmSessionReleased()
        }
    }

    override fun onDrmSessionAcquired(windowIndex: Int, mediaPeriodId: MediaPeriodId?, state: Int) {
        if (updateEventDispatchers(windowIndex, mediaPeriodId)) {
            (tertiary as DrmSessionEventListener.EventDispatcher).drmSessionAcquired(state)
        }
    }

    override fun onDrmKeysRemoved(windowIndex: Int, mediaPeriodId: MediaPeriodId?) {
        if (updateEventDispatchers(windowIndex, mediaPeriodId)) {
            (tertiary as DrmSessionEventListener.EventDispatcher).drmKeysRemoved()
        }
    }
}
