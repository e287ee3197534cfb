/*
 * Each instance plays one of several unrelated roles chosen by its constructor, and the roles
 * share only the untyped fields primary and secondary, which every method casts to the types its
 * role needs. The roles are: JSON schema flattening and merging driven by a
 * keyword-to-merge-function map; RTSP response handling for an RtspClient; layout bookkeeping that
 * keeps pre- and post-layout info records per ViewHolder; an int lookup array with a list of
 * full-span items that is shifted on inserts and removals; child bounds checks; HLS parser
 * wrapping that applies stream keys; lazy-layout slot reuse; and edit-command application to a
 * text buffer. A method called on an instance built for a different role fails with a
 * ClassCastException. State lives only in the two fields, so calls within one role see each
 * other's changes, for example addToPostLayout followed by popFromLayoutStep, or applyCommands
 * storing the value it returns.
 */
package app.support2

import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.SparseIntArray
import android.view.View
import android.view.autofill.AutofillId
import android.view.contentcapture.ContentCaptureSession
import animation.ItemHolderInfo
import audioevents.EventTask
import bounds.BoundFlags
import cache.EntryCache
import collect.FrozenList
import collect.ListBuilder
import collection.ContainerHelpers
import collection.LongSparseArray
import collection.SimpleArrayMap
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import kotlinx.coroutines.withContext
import java.io.InputStream
import androidx.media3.exoplayer.DecoderCounters
import androidx.compose.ui.text.input.EditingBuffer
import androidx.compose.ui.text.input.PartialGapBuffer
import androidx.media3.extractor.DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.Flow
import flowops.CompareCollector
import fn.PairFunction
import formatting.CommandFormatter
import functions.ListAppender
import functions.ValueSupplier
import geometry.OffsetConstants
import gestures.FlingBlock
import androidx.compose.foundation.gestures.ScrollScope
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.TextFieldValue
import lambdas.NodeCheck
import lambdas.NodeLookup
import androidx.compose.ui.layout.SubcomposeSlotReusePolicy
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactory
import androidx.media3.exoplayer.upstream.ParsingLoadable
import androidx.media3.common.ParserException
import androidx.media3.common.VideoSize
import androidx.compose.ui.MotionDurationScale
import recycler.BoundsCheckCallback
import recycler.FullSpanItem
import recycler.InfoRecord
import recycler.ViewHolder
import androidx.media3.exoplayer.rtsp.RtspClient
import androidx.media3.exoplayer.rtsp.MediaDescription
import rtsp.PeriodTask
import androidx.media3.exoplayer.rtsp.RtspHeaders
import androidx.media3.exoplayer.rtsp.RtspMediaPeriod
import androidx.media3.exoplayer.rtsp.RtspMediaTrack
import androidx.media3.exoplayer.rtsp.SessionDescription
import androidx.media3.exoplayer.rtsp.RtspSessionTiming
import rtspevents.SessionEvent
import androidx.media3.exoplayer.rtsp.RtspMessageUtil
import schema.MapSupplier
import com.github.victools.jsonschema.generator.SchemaKeyword
import com.github.victools.jsonschema.generator.SchemaVersion
import com.github.victools.jsonschema.generator.SchemaKeyword.TagContent
import schemacleanup.ArrayConsumer
import schemacleanup.EntryFilter
import schemacleanup.KeywordRegistrar
import schemacleanup.MergeFunction
import schemacleanup.MergedSchemaSupplier
import schemacleanup.SchemaSettings
import schemacleanup.SingleValueSupplier
import schemacleanup.SubschemaFlattener
import schemacleanup.SubschemaMerger
import com.google.common.base.Ascii
import tasks.ListenerTask
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import textranges.TextRanges
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Util
import viewcompat.ViewHelpers
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.Arrays
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.BiFunction
import java.util.function.Consumer
import java.util.function.Supplier
import java.util.stream.Collectors
import java.util.stream.Stream

/**
 * Implements several framework interfaces at once, so each override only works when the
 * constructor stored the object that override casts to.
 */
class ComponentAdapter : HlsPlaylistParserFactory, ParsingLoadable.Parser<HlsPlaylist>, ExtractorOutput, SubcomposeSlotReusePolicy, Flow {
    /**
     * Holds the main collaborator of the current role: a schema settings object, a layout record
     * map, an int lookup array, a playlist parser or factory, a bounds callback, a Handler, or the
     * last TextFieldValue.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Holds the second collaborator, such as the keyword merge-function map, the RtspClient, the
     * old-changed-holder array, the full-span item list, the EditingBuffer or the "extension
     * missing" flag.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Picks the collections for a role from a numeric kind; any kind other than 4, 12 or 14 gets
     * two empty SparseIntArrays.
     */
    constructor(kind: Int) {
        when (kind) {
            // Kind 4 sets up the layout bookkeeping used by popFromLayoutStep, addToPostLayout and
            // removeViewHolder: records keyed by holder, plus a long-keyed array of old changed
            // holders.
            4 -> {
                primary = SimpleArrayMap()
                secondary = LongSparseArray()
            }
            // Kind 12 fills only primary; secondary stays null.
            12 -> {
                primary = LinkedHashMap<Any?, Any?>()
                val zero = OffsetConstants.ZERO
            }
            14 -> {
                primary = androidx.compose.ui.text.platform.SynchronizedObject()
                secondary = EntryCache()
            }
            else -> {
                primary = SparseIntArray()
                secondary = SparseIntArray()
            }
        }
    }

    companion object {

        /**
         * Counts the rows of items that each take one cell, with gridSpanSize cells per row; a
         * full row is counted when its last cell fills, and a trailing partial row is counted only
         * when one more item would not fit. For 5 items and a size of 2, rows close after items 2
         * and 4, one item is left, 1 + 1 > 2 is false, so the result is 2. With a size of 0 every
         * item takes the second branch, so 2 items give 2 rows plus one more after the loop, 3 in
         * all.
         */
        @JvmStatic
        fun countWrappedRows(gridSpanCount: Int, gridSpanSize: Int): Int {
            var gridRows = 0
            var gridRowItemIndex = 0
            for (i in 0..<gridSpanCount) {
                gridRowItemIndex++
                if (gridRowItemIndex == gridSpanSize) {
                    gridRows++
                    gridRowItemIndex = 0
                } else if (gridRowItemIndex > gridSpanSize) {
                    gridRows++
                    gridRowItemIndex = 1
                }
            }
            // Counts the leftover row only when gridRowItemIndex + 1 exceeds gridSpanSize; with 3
            // items and a size of 3 the index is back at 0, so nothing is added and the result is
            // 1.
            if (gridRowItemIndex + 1 > gridSpanSize) {
                gridRows++
            }
            return gridRows
        }

        /**
         * Turns a JSON node into a list of strings: an array gives one entry per element, a text
         * node gives a one-element list, and anything else gives null.
         */
        @JvmStatic
        fun toStringList(array: JsonNode): ArrayList<String?>? {
            val strings = ArrayList<String?>()
            if (array.isArray) {
                array.forEach(ListAppender(3, strings))
                // Any element that the appender turned into null makes the whole result null, not
                // a list with gaps.
                if (strings.contains(null)) {
                    return null
                }
            } else if (array.isTextual) {
                strings.add(array.asText())
            } else {
                return null
            }
            return strings
        }
    }

    /**
     * Tries to combine a list of schema objects into one; it returns a supplier of the merged
     * schema, or null as soon as any keyword cannot be combined or a guard fails.
     */
    fun mergeSchemas(node: ObjectNode?, list: List<Any?>, definitions: Map<*, *>): MergedSchemaSupplier? {
        // One list element matching this check is enough to give up before any grouping is done.
        if (list.stream().anyMatch(NodeCheck(26))) {
            return null
        }
        val nodes = list.stream().filter(NodeCheck(25))
            .map(com.fasterxml.jackson.datatype.jsr310.util.a_2(18))
            .collect(Collectors.toList()) as List<Any?>
        // Groups every keyword/value pair from all kept schemas by keyword, so each key maps to
        // the list of values in schema order; the map supplier keeps insertion order of keywords.
        val keywordValues = nodes.stream().flatMap(com.fasterxml.jackson.datatype.jsr310.util.a_2(20))
            .collect(
                Collectors.groupingBy(
                    com.fasterxml.jackson.datatype.jsr310.util.a_2(6), MapSupplier(5),
                    Collectors.mapping(com.fasterxml.jackson.datatype.jsr310.util.a_2(21), Collectors.toList())
                )
            ) as Map<Any?, Any?>
        // The schema version comes from the settings object stored by the settings constructor.
        val version = (primary as SchemaSettings).version
        // Under drafts 6 and 7 a reference keyword is only allowed when the merge is tiny: with no
        // node, at most one schema; with a node, at most one field in it and at most two schemas.
        // Otherwise null is returned at the end.
        if (version != SchemaVersion.DRAFT_6 && version != SchemaVersion.DRAFT_7
            || !keywordValues.containsKey(SchemaKeyword.TAG_REF.forVersion(version))
            || (if (node == null) nodes.size <= 1 else node.size() <= 1 && nodes.size <= 2)
        ) {
            // Entries passing the first filter are collected by keyword into oneLevelDeep;
            // duplicate keys are combined by the given merge function.
            val oneLevelDeep = keywordValues.entries.stream().filter(EntryFilter(definitions, 0))
                .collect(
                    Collectors.toMap(
                        com.fasterxml.jackson.datatype.jsr310.util.a_2(6),
                        com.fasterxml.jackson.datatype.jsr310.util.a_2(19),
                        com.fasterxml.jackson.databind.util.b_2(4), MapSupplier(5)
                    )
                ) as Map<Any?, Any?>
            // A single failing value among these entries aborts the whole merge.
            if (oneLevelDeep.values.stream().anyMatch(NodeCheck(27))) {
                return null
            }
            // Entries passing the second filter are keyed through a lookup in definitions, giving
            // the keyword enum used by the loop below.
            val leafSchemaKeys = keywordValues.entries.stream().filter(EntryFilter(definitions, 1))
                .collect(
                    Collectors.toMap(
                        NodeLookup(definitions, 8),
                        com.fasterxml.jackson.datatype.jsr310.util.a_2(19),
                        com.fasterxml.jackson.databind.util.b_2(4), MapSupplier(5)
                    )
                ) as Map<Any?, Any?>
            // Stays null when the map has an if keyword, so any conditional schema makes the merge
            // return null.
            var nestedMap: LinkedHashMap<Any?, Any?>? = null
            if (!leafSchemaKeys.containsKey(SchemaKeyword.TAG_IF)) {
                val collected = LinkedHashMap<Any?, Any?>()
                nestedMap = collected
                for (entry in leafSchemaKeys.entries) {
                    val key = entry.key as SchemaKeyword
                    var value = entry.value as List<Any?>
                    // The node being merged into still carries its own allOf array when
                    // mergeSubschemas calls this, and its value is first in the list, so it is
                    // dropped; if it was the only value, the keyword is left out entirely.
                    if (key == SchemaKeyword.TAG_ALLOF && node != null) {
                        if (value.size == 1) {
                            continue
                        }
                        value = value.subList(1, value.size)
                    }
                    val supplier: Any?
                    if (value.size == 1) {
                        // A keyword present in just one schema is kept unchanged.
                        supplier = SingleValueSupplier(3, value)
                    } else {
                        // Looks up the merge function registered for this keyword by the settings
                        // constructor.
                        val function = (secondary as HashMap<Any?, Any?>)[key] as BiFunction<Any?, Any?, Any?>?
                        if (function == null) {
                            // Unregistered keywords merge only when every value equals the first;
                            // two schemas with "format": "date" keep it, while "date" and "email"
                            // give null.
                            val first = value[0] as JsonNode
                            val rest = value.subList(1, value.size).stream()
                            supplier = if (rest.allMatch { it == first }) {
                                ValueSupplier(first, 8)
                            } else {
                                null
                            }
                        } else {
                            // A registered function gets all values plus definitions and may
                            // itself return null to refuse.
                            supplier = function.apply(value, definitions) as Supplier<*>?
                        }
                    }
                    // One keyword that cannot be merged rules out the whole merge.
                    if (supplier == null) {
                        nestedMap = null
                        break
                    }
                    collected[key] = supplier
                }
            }
            // Null here means an if keyword was present or some keyword could not be merged.
            if (nestedMap == null) {
                return null
            }
            return MergedSchemaSupplier(this, nestedMap, oneLevelDeep)
        }
        return null
    }

    /**
     * Builds a content-capture autofill id for a virtual child of the view in secondary, using the
     * session in primary.
     */
    fun newAutofillId(virtualChildId: Long): AutofillId? {
        // The content-capture API only exists from API level 29, so lower levels return null.
        if (Build.VERSION.SDK_INT >= 29) {
            val session = primary as ContentCaptureSession
            // The view must already have an autofill id, or the non-null assertion throws.
            val autofillId = ViewHelpers.getAutofillId(secondary as View)!!
            return ContentCaptureApi29.newAutofillId(session, autofillId.wrapped as AutofillId, virtualChildId)
        }
        return null
    }

    /**
     * Opens length empty slots at start in the lookup array and moves later span items up by
     * length; nothing happens when there is no array or start is past its end.
     */
    fun insertGap(start: Int, length: Int) {
        val lookup = primary as IntArray?
        if (lookup != null && start < lookup.size) {
            // The array is grown to hold index start + length before shifting.
            val touched = start + length
            ensureCapacity(touched)
            val grown = primary as IntArray
            // Only size - start - length entries are moved, so entries pushed past the end are
            // dropped; with start 1 and length 2, the old index 1 lands at 3.
            System.arraycopy(grown, start, grown, touched, grown.size - start - length)
            // The opened slots are reset to -1, the "no value" mark used across the array.
            Arrays.fill(primary as IntArray, start, touched, -1)
            // Span items are walked from the end, and every item at or after start moves up by
            // length.
            val clickPositions = secondary as List<FullSpanItem>?
            if (clickPositions != null) {
                var i = clickPositions.size - 1
                while (i >= 0) {
                    val click = (secondary as List<FullSpanItem>)[i]
                    val position = click.position
                    if (position >= start) {
                        click.position = position + length
                    }
                    i--
                }
            }
        }
    }

    /**
     * Deletes length slots at start from the lookup array and shifts span items down to match;
     * nothing happens without an array or when start is past its end.
     */
    fun removeGap(start: Int, length: Int) {
        val lookup = primary as IntArray?
        if (lookup != null && start < lookup.size) {
            val touched = start + length
            ensureCapacity(touched)
            val grown = primary as IntArray
            // Later entries move down over the removed range, and the freed tail of length slots
            // is set to -1 after the copy.
            System.arraycopy(grown, touched, grown, start, grown.size - start - length)
            val current = primary as IntArray
            Arrays.fill(current, current.size - length, current.size, -1)
            val clickPositions = secondary as MutableList<FullSpanItem>?
            if (clickPositions != null) {
                var i = clickPositions.size - 1
                while (i >= 0) {
                    val click = (secondary as MutableList<FullSpanItem>)[i]
                    val position = click.position
                    if (position >= start) {
                        // Items inside the removed range are deleted and later ones move down;
                        // with start 2 and length 3, an item at 3 is removed and one at 6 moves to
                        // 3. Walking backwards keeps removeAt from skipping items.
                        if (position < touched) {
                            (secondary as MutableList<FullSpanItem>).removeAt(i)
                        } else {
                            click.position = position - length
                        }
                    }
                    i--
                }
            }
        }
    }

    /**
     * Handles a DESCRIBE reply whose primary holds the RTSP headers and whose secondary holds the
     * session description, turning it into a timeline and a track list for the client.
     */
    fun handleDescribeResponse(response: ComponentAdapter) {
        var timing = RtspSessionTiming.DEFAULT
        // Without a range attribute the default session timing is used.
        val range = (response.secondary as SessionDescription).attributes["range"] as String?
        val client = secondary as RtspClient
        if (range != null) {
            try {
                timing = RtspSessionTiming.parseTiming(range)
            } catch (e: ParserException) {
                // A malformed range ends the request with a failure, and no tracks are built.
                client.sessionInfoListener.onTimelineRequestFailed("SDP format error.", e)
                return
            }
        }
        val uri = client.uri
        val tracks = ListBuilder()
        var i = 0
        while (true) {
            val description = response.secondary as SessionDescription
            if (i >= description.mediaDescriptions.size) {
                break
            }
            val media = description.mediaDescriptions[i] as MediaDescription
            // Encodings are upper-cased before the check, so the match ignores case; media with
            // any other encoding are skipped without error.
            val encoding = Ascii.toUpperCase(media.rtpMap.encoding)
            val supported = when (encoding) {
                "MPEG4-GENERIC", "L8", "AC3", "AMR", "L16", "VP8", "VP9", "H264", "H265", "OPUS", "PCMA", "PCMU",
                "MP4A-LATM", "AMR-WB", "MP4V-ES", "H263-1998", "H263-2000" -> true
                else -> false
            }
            if (supported) {
                tracks.add(RtspMediaTrack(response.primary as RtspHeaders, media, uri))
            }
            i++
        }
        val built = tracks.build()
        val empty = built.isEmpty()
        val listener = client.sessionInfoListener
        // If no media description had a supported encoding, the listener gets a failure instead of
        // an empty timeline.
        if (empty) {
            listener.onTimelineRequestFailed("No playable track.", null)
            return
        }
        // The flag is set only after the listener has received the timeline and tracks.
        listener.onTimelineUpdated(timing, built)
        client.hasUpdatedTimelineAndTracks = true
    }

    /**
     * Wraps the inner factory's parser in a new adapter that carries the same stream-key list, so
     * parse can apply the keys to whatever the inner parser returns.
     */
    override fun createPlaylistParser(
        multivariantPlaylist: HlsMultivariantPlaylist,
        previousMediaPlaylist: HlsMediaPlaylist?
    ): ParsingLoadable.Parser<HlsPlaylist> {
        return ComponentAdapter(
            (primary as HlsPlaylistParserFactory).createPlaylistParser(multivariantPlaylist, previousMediaPlaylist),
            secondary as List<*>?
        )
    }

    override fun createPlaylistParser(): ParsingLoadable.Parser<HlsPlaylist> {
        return ComponentAdapter((primary as HlsPlaylistParserFactory).createPlaylistParser(), secondary as List<*>?)
    }

    /**
     * Handles an OPTIONS reply by deciding whether to send DESCRIBE.
     */
    fun handleOptionsResponse(response: SessionEvent) {
        val client = secondary as RtspClient
        // A keep-alive monitor exists only after a PLAY reply, so later OPTIONS replies are
        // ignored here.
        if (client.keepAliveMonitor != null) {
            return
        }
        val supportedMethods = response.payload as FrozenList
        // An empty method list is taken as allowing DESCRIBE; a non-empty list without code 2
        // reports the "DESCRIBE not supported." failure.
        if (!supportedMethods.isEmpty() && !supportedMethods.contains(2)) {
            client.sessionInfoListener.onTimelineRequestFailed("DESCRIBE not supported.", null)
        } else {
            val uri = client.uri
            val sessionId = client.sessionId
            client.messageSender.sendDescribeRequest(uri, sessionId)
        }
    }

    /**
     * Handles a PAUSE reply: the client must be in state 2 and moves to state 1.
     */
    fun handlePauseResponse() {
        val client = secondary as RtspClient
        Assertions.checkState(client.rtspState == 2)
        client.rtspState = 1
        client.hasPendingPauseRequest = false
        val pendingSeekPositionUs = client.pendingSeekPositionUs
        // -9223372036854775807L marks an unset time.
        if (pendingSeekPositionUs != -9223372036854775807L) {
            // A seek that was waiting for the pause to finish starts now, converted from
            // microseconds to milliseconds.
            client.startSeeking(Util.usToMs(pendingSeekPositionUs))
        }
    }

    /**
     * Handles a PLAY reply whose primary holds the session timing and whose secondary holds the
     * per-track timings.
     */
    fun handlePlayResponse(response: ComponentAdapter) {
        val client = secondary as RtspClient
        val state = client.rtspState
        // PLAY is accepted from state 1 or from state 2.
        Assertions.checkState(state == 1 || state == 2)
        client.rtspState = 2
        if (client.keepAliveMonitor == null) {
            // The keep-alive is sent at half the session timeout; a 60000 ms timeout gives a 30000
            // ms interval. Only the first PLAY creates and starts the monitor.
            val interval = client.sessionTimeoutMs / 2L
            val monitor = RtspClient.KeepAliveMonitor(client, interval)
            client.keepAliveMonitor = monitor
            if (!monitor.isStarted) {
                monitor.isStarted = true
                monitor.handler.postDelayed(monitor, interval)
            }
        }
        // Any pending seek is cleared, because playback now starts from the reported position.
        client.pendingSeekPositionUs = -9223372036854775807L
        val startPositionUs = Util.msToUs((response.primary as RtspSessionTiming).startTimeMs)
        val trackTimings = response.secondary as FrozenList
        client.playbackEventListener.onPlaybackStarted(startPositionUs, trackTimings)
    }

    /**
     * Handles a SETUP reply: the client must not be in state -1, and the session id and timeout
     * from the header are stored before setup moves on to the next track.
     */
    fun handleSetupResponse(response: SessionEvent) {
        val client = secondary as RtspClient
        Assertions.checkState(client.rtspState != -1)
        client.rtspState = 1
        val header = response.payload as RtspMessageUtil.RtspSessionHeader
        client.sessionId = header.sessionId as String
        // This timeout later sets the keep-alive interval in handlePlayResponse.
        client.sessionTimeoutMs = header.timeoutMs
        client.continueSetupRtspTrack()
    }

    /**
     * Runs the fling block inside the motion-duration context held in secondary, so the fling's
     * animation timing follows that scale.
     */
    suspend fun performFling(scope: ScrollScope, initialVelocity: Float): Any? {
        val block = FlingBlock(initialVelocity, this, scope, null)
        return withContext(secondary as MotionDurationScale, block)
    }

    /**
     * Takes one piece of layout info, pre (flag 4) or post (flag 8), from the holder's record and
     * clears that bit; it returns null when the holder has no record or the bit is not set.
     */
    fun popFromLayoutStep(holder: ViewHolder, flag: Int): ItemHolderInfo? {
        val layoutHolders = primary as SimpleArrayMap
        val index = layoutHolders.indexOfKey(holder)
        if (index < 0) {
            return null
        }
        val record = layoutHolders.valueAt(index) as InfoRecord?
        if (record != null) {
            val flags = record.flags
            // For a record with flags 12 and flag 4, the flags become 8 and preInfo is returned,
            // while the record stays for the post step.
            if ((flags and flag) != 0) {
                record.flags = flags and flag.inv()
                val remaining = record.flags
                val info: ItemHolderInfo?
                if (flag == 4) {
                    info = record.preInfo
                } else {
                    // Any flag other than 4 or 8 that is set on the record throws.
                    if (flag != 8) {
                        throw IllegalArgumentException("Must provide flag PRE or POST")
                    }
                    info = record.postInfo
                }
                // Neither pre nor post information is left, so the record goes back to the pool.
                if ((remaining and 0xc) == 0) {
                    layoutHolders.removeAt(index)
                    record.flags = 0
                    record.preInfo = null
                    record.postInfo = null
                    InfoRecord.pool.release(record)
                }
                return info
            }
        }
        return null
    }

    /**
     * Flattens nested subschema arrays under key into their parent; nodes that are not objects, or
     * that have no array under key, are left alone.
     */
    fun flatten(node: JsonNode, key: String) {
        if (node !is ObjectNode) return

        val subschemas = node.get(key)
        if (subschemas !is ArrayNode) return

        // Each subschema is handled first, so nesting is flattened from the inside out.
        subschemas.forEach(SubschemaFlattener(this, key, 1))
        // A subschema whose only field is the same key holding an array is replaced by that
        // array's elements; allOf [A, {allOf [B, C]}] becomes [A, B, C]. Walking from the end
        // keeps lower indices valid after the splice.
        for (i in subschemas.size() - 1 downTo 0) {
            val subschema = subschemas.get(i)
            if (subschema is ObjectNode && subschema.size() == 1) {
                val nested = subschema.get(key)
                if (nested is ArrayNode) {
                    subschemas.remove(i)
                    // Inserting the nested elements at i from last to first keeps their original
                    // order.
                    for (j in nested.size() - 1 downTo 0) {
                        subschemas.insert(i, nested.get(j))
                    }
                }
            }
        }
    }

    /**
     * Clears bit 1 of the holder's record, if it has one; other bits and the info stay.
     */
    fun removeFromDisappearedInLayout(holder: ViewHolder) {
        val record = (primary as SimpleArrayMap).get(holder) as InfoRecord? ?: return
        record.flags = record.flags and 1.inv()
    }

    /**
     * Forgets a holder: removes its entry from the old-changed-holder array and releases its
     * layout record to the pool.
     */
    fun removeViewHolder(holder: ViewHolder) {
        val oldChangedHolders = secondary as LongSparseArray
        // Searches from the end by identity and handles only the first match found there.
        var i = oldChangedHolders.size() - 1
        while (i >= 0) {
            if (holder !== oldChangedHolders.valueAt(i)) {
                i--
                continue
            }
            val values = oldChangedHolders.values
            val old = values[i]
            val deleted = ContainerHelpers.DELETED
            // The slot is marked DELETED and the garbage flag set, so the array compacts later
            // instead of shifting now.
            if (old !== deleted) {
                values[i] = deleted
                oldChangedHolders.garbage = true
            }
            break
        }
        // The record is cleared before release, so a reused record starts with no flags and no
        // info.
        val record = (primary as SimpleArrayMap).remove(holder) as InfoRecord?
        if (record != null) {
            record.flags = 0
            record.preInfo = null
            record.postInfo = null
            InfoRecord.pool.release(record)
        }
    }

    /**
     * Posts the size change to the handler's thread; with no handler the event is dropped.
     */
    fun dispatchVideoSizeChanged(videoSize: VideoSize) {
        val handler = primary as Handler?
        if (handler != null) {
            handler.post(ListenerTask(26, this, videoSize))
        }
    }

    /**
     * Two slots are reusable for each other only when the factory reports the same content type
     * for both.
     */
    override fun areCompatible(slotId: Any?, reusableSlotId: Any?): Boolean {
        val factory = primary as LazyLayoutItemContentFactory
        return factory.getContentType(slotId) == factory.getContentType(reusableSlotId)
    }

    /**
     * Parses with the wrapped parser, then narrows the playlist to the stream keys; with null or
     * empty keys the playlist is returned unchanged.
     */
    @Throws(IOException::class)
    override fun parse(uri: Uri, inputStream: InputStream): HlsPlaylist {
        val playlist = (primary as ParsingLoadable.Parser<HlsPlaylist>).parse(uri, inputStream)
        val streamKeys = secondary as List<*>?
        return if (streamKeys != null && !streamKeys.isEmpty()) playlist.copy(streamKeys) as HlsPlaylist else playlist
    }

    /**
     * Thins the reusable slots in place, counting per content type in iteration order, so the
     * earliest slots of each type are the ones kept.
     */
    override fun getSlotsToRetain(slotIds: SubcomposeSlotReusePolicy.SlotIdsSet) {
        val countPerType = secondary as LinkedHashMap<Any?, Int>
        // The counts are cleared first, so each call starts from zero; nine slots of one type lose
        // the last two seen.
        countPerType.clear()
        val iterator = slotIds.ids.iterator()
        while (iterator.hasNext()) {
            val slotId = iterator.next()
            val type = (primary as LazyLayoutItemContentFactory).getContentType(slotId)
            val currentCount = countPerType[type] ?: 0
            // At most seven slots of one content type are kept for reuse.
            if (currentCount == 7) {
                iterator.remove()
                continue
            }
            countPerType[type] = currentCount + 1
        }
    }

    /**
     * Stores post-layout info for the holder, taking a pooled record if it has none, and sets bit
     * 8, which popFromLayoutStep later reads with flag 8.
     */
    fun addToPostLayout(holder: ViewHolder, info: ItemHolderInfo?) {
        val layoutHolders = primary as SimpleArrayMap
        var record = layoutHolders.get(holder) as InfoRecord?
        if (record == null) {
            record = InfoRecord.obtain()
            layoutHolders.put(holder, record)
        }
        record.postInfo = info
        record.flags = record.flags or 8
    }

    /**
     * Applies a batch of edit commands to the buffer in secondary in list order and returns the
     * resulting TextFieldValue, which also becomes the new primary.
     */
    fun applyCommands(commands: List<*>): TextFieldValue {
        var lastCommand: EditCommand? = null
        try {
            val size = commands.size
            lastCommand = null
            // lastCommand tracks the command being applied, so an error message can point at the
            // one that threw.
            for (i in 0 until size) {
                val command = commands[i] as EditCommand
                lastCommand = command
                command.applyTo(secondary as EditingBuffer)
            }
        } catch (e: Exception) {
            // On failure the message holds the buffer length, composition, selection and every
            // command in the batch, and the original exception is kept as the cause.
            val length = ((secondary as EditingBuffer).text as PartialGapBuffer).length()
            val composition = (secondary as EditingBuffer).composition().toString()
            val buffer = secondary as EditingBuffer
            val failedCommand = lastCommand
            val message = buildString {
                append(
                    "Error while applying EditCommand batch to buffer (length=" + length + ", composition=" +
                        composition + ", selection=" +
                        TextRange.asString(TextRanges.pack(buffer.selectionStart, buffer.selectionEnd)) + "):"
                )
                append('\n')
                commands.joinTo(this, "\n", transform = CommandFormatter(13, failedCommand, this@ComponentAdapter))
            }
            throw RuntimeException(message, e)
        }
        // The new value's text, selection and composition are all read from the buffer after the
        // last command.
        val text = ((secondary as EditingBuffer).text as PartialGapBuffer).toString()
        val annotated = AnnotatedString(text, null, 6)
        val buffer = secondary as EditingBuffer
        val packed = TextRanges.pack(buffer.selectionStart, buffer.selectionEnd)
        val selection = TextRange(packed)
        // A reversed selection of the previous state stays reversed.
        val keptSelection = if (!TextRange.isReversed((primary as TextFieldValue).selection)) selection else null
        // When the previous selection was reversed, the new range is packed max-first; a buffer
        // selection of 2..5 becomes 5..2.
        val newSelection = if (keptSelection != null) {
            keptSelection.packedValue
        } else {
            TextRanges.pack(TextRange.max(packed), TextRange.min(packed))
        }
        val composition = (secondary as EditingBuffer).composition()
        val value = TextFieldValue(annotated, newSelection, composition)
        primary = value
        return value
    }

    /**
     * Resets every lookup entry to -1 and drops the span-item list; a missing array is left
     * missing.
     */
    fun reset() {
        val mapping = primary as IntArray?
        mapping?.let { java.util.Arrays.fill(mapping, -1) }
        secondary = null
    }

    /**
     * Posts the decoder counters to the listener thread through the handler; with no handler
     * nothing is sent.
     */
    fun dispatchDisabled(counters: DecoderCounters) {
        synchronized(counters) {}
        val handler = primary as Handler?
        if (handler != null) {
            handler.post(EventTask(this, counters, 1))
        }
    }

    /**
     * Makes sure index position exists in the lookup array; new slots are always filled with -1.
     */
    fun ensureCapacity(position: Int) {
        val data = primary as IntArray?
        if (data == null) {
            // A first allocation has at least 11 slots; position 3 gives max(3, 10) + 1 = 11.
            val created = IntArray(Math.max(position, 10) + 1)
            primary = created
            Arrays.fill(created, -1)
        } else if (position >= data.size) {
            var length = data.size
            // The length doubles until it passes position; 11 slots and position 30 give 22, then
            // 44.
            while (length <= position) {
                length *= 2
            }
            val grown = IntArray(length)
            primary = grown
            System.arraycopy(data, 0, grown, 0, data.size)
            Arrays.fill(grown, data.size, grown.size, -1)
        }
    }

    /**
     * Visits every schema reachable from the given ones level by level, calling the visitor on
     * each schema before its children are gathered, so changes the visitor makes decide which
     * children are found.
     */
    fun processSchemaNode(allSchemas: List<*>, visitor: Consumer<in ObjectNode>) {
        val pending = ArrayList<Any?>(allSchemas)
        val updateSchemas = ListAppender(1, pending)
        val settings = primary as SchemaSettings
        val schemaAttributes =
            SchemaKeyword.getReverseTagMap(settings.version, { it.supportsContentType(TagContent.SCHEMA) }).keys
        val subschemaAttributes =
            SchemaKeyword.getReverseTagMap(settings.version, { it.supportsContentType(TagContent.ARRAY_OF_SCHEMAS) }).keys
        val definitionAttributes =
            SchemaKeyword.getReverseTagMap(settings.version, { it.supportsContentType(TagContent.NAMED_SCHEMAS) }).keys

        // Each round works on a copy of the pending list, and the appender adds children to
        // pending for the next round.
        do {
            val currentSnapshot = ArrayList<Any?>(pending)

            // Clear as we're using the snapshot instead of continuously removing from index 0.
            pending.clear()

            for (current in currentSnapshot) {
                val currentSchema = current as ObjectNode
                // Visit current schema.
                visitor.accept(currentSchema)

                // Process all child schemas.
                schemaAttributes.stream()
                    .map(NodeLookup(currentSchema, 7))
                    .forEach(updateSchemas)
                // Array-valued keywords contribute each element that passes the check.
                subschemaAttributes.stream()
                    .map(NodeLookup(currentSchema, 7))
                    .filter(NodeCheck(24))
                    .forEach(ArrayConsumer(updateSchemas, 0))
                // Named-schema keywords, such as definitions, contribute each named value.
                definitionAttributes.stream()
                    .map(NodeLookup(currentSchema, 7))
                    .filter(NodeCheck(25))
                    .forEach(ArrayConsumer(updateSchemas, 1))
            }

            // Keep going until no new schemas were added.
        } while (!pending.isEmpty())
    }

    /**
     * Seek maps are ignored.
     */
    override fun seekMap(seekMap: SeekMap) {}

    /**
     * Collects the upstream flow through a comparing collector built with the function in
     * secondary.
     */
    override suspend fun collect(collector: FlowCollector) {
        val previousKey = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
        // A fresh previous-key holder is made per collect call, so separate collections do not
        // share comparison state.
        val upstreamCollector = CompareCollector(previousKey, collector, secondary as PairFunction, 4)
        (primary as Flow).collect(upstreamCollector)
    }

    /**
     * Walks children from fromIndex toward toIndex, which is excluded, and returns the first child
     * whose bounds match firstAcceptable; otherwise it returns the last child seen that matches
     * secondAcceptable, or null.
     */
    fun findChildInRange(fromIndex: Int, toIndex: Int, firstAcceptable: Int, secondAcceptable: Int): View? {
        val helper = primary as BoundsCheckCallback
        val start = helper.parentStart()
        val end = helper.parentEnd()
        // The step is +1 or -1, so the scan runs in either direction.
        val next = if (toIndex > fromIndex) 1 else -1
        var secondaryMatch: View? = null
        var viewPos = fromIndex
        while (viewPos != toIndex) {
            val candidate = helper.childAt(viewPos)
            val childStart = helper.childStart(candidate)
            val childEnd = helper.childEnd(candidate)
            // One shared BoundFlags object is refilled with the parent and child edges for each
            // child.
            val bCriteria = secondary as BoundFlags

            bCriteria.rvStart = start
            bCriteria.rvEnd = end
            bCriteria.childStart = childStart
            bCriteria.childEnd = childEnd
            // A flag value of 0 skips that test.
            if (firstAcceptable != 0) {
                bCriteria.flags = firstAcceptable
                if (bCriteria.boundsMatch()) {
                    return candidate
                }
            }
            if (secondAcceptable != 0) {
                bCriteria.flags = secondAcceptable
                if (bCriteria.boundsMatch()) {
                    secondaryMatch = candidate
                }
            }
            viewPos += next
        }
        return secondaryMatch
    }

    /**
     * Creates an extractor from a constructor that is looked up lazily, or returns null when the
     * extension class is absent.
     */
    fun newExtractor(vararg args: Any?): Extractor? {
        val lock = secondary as AtomicBoolean
        // The lookup runs under a lock on the flag, so concurrent calls do not race on it.
        val constructor: Constructor<*>? = synchronized(lock) {
            // Once the flag is set, every later call returns null without searching again.
            if (!(secondary as AtomicBoolean).get()) {
                try {
                    return@synchronized (primary as ConstructorSupplier).getConstructor()
                } catch (e: ClassNotFoundException) {
                    // The extension is not on the classpath; don't look for it again.
                    (secondary as AtomicBoolean).set(true)
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            }
            null
        }
        if (constructor == null) {
            return null
        }
        // Any error while constructing the extractor is rethrown as IllegalStateException.
        try {
            return constructor.newInstance(*args) as Extractor
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    /**
     * Signals the end of tracks by posting a task to the media period's handler.
     */
    override fun endTracks() {
        val period = secondary as RtspMediaPeriod
        period.handler.post(PeriodTask(period, 0))
    }

    /**
     * Clears lookup entries from positionStart up to and including the next span item and returns
     * the end of the cleared range; it returns -1 when there is no array or positionStart is past
     * its end.
     */
    fun removeFirstAtOrAfter(positionStart: Int): Int {
        val lookup = primary as IntArray? ?: return -1
        if (positionStart >= lookup.size) {
            return -1
        }

        var nextSpan = -1
        val clickPositions = secondary as MutableList<FullSpanItem>?
        if (clickPositions != null) {
            // The span item at exactly positionStart is removed first.
            var clickToRemove: FullSpanItem? = null
            var i = clickPositions.size - 1
            while (i >= 0) {
                val click = (secondary as MutableList<FullSpanItem>)[i]
                if (click.position == positionStart) {
                    clickToRemove = click
                    break
                }
                i--
            }
            if (clickToRemove != null) {
                (secondary as MutableList<FullSpanItem>).remove(clickToRemove)
            }

            // Then the first item in list order at or after positionStart is removed, and its
            // position bounds the clear.
            var clickPositionIndex = -1
            val c = (secondary as MutableList<FullSpanItem>).size
            var j = 0
            while (j < c) {
                if ((secondary as MutableList<FullSpanItem>)[j].position >= positionStart) {
                    clickPositionIndex = j
                    break
                }
                j++
            }
            if (clickPositionIndex != -1) {
                val foundClick = (secondary as MutableList<FullSpanItem>)[clickPositionIndex]
                (secondary as MutableList<FullSpanItem>).removeAt(clickPositionIndex)
                nextSpan = foundClick.position
            }
        }
        // With no such item, everything from positionStart to the end is cleared and the array
        // size is returned.
        if (nextSpan == -1) {
            val data = primary as IntArray
            java.util.Arrays.fill(data, positionStart, data.size, -1)
            return (primary as IntArray).size
        }
        // With items at 3 and 7 and positionStart 3, the item at 3 is dropped, 7 is found, indices
        // 3..7 become -1, and 8 is returned.
        val end = Math.min(nextSpan + 1, (primary as IntArray).size)
        java.util.Arrays.fill(primary as IntArray, positionStart, end, -1)
        return end
    }

    /**
     * Empties the sparse int array in primary.
     */
    fun clearCache() {
        (primary as SparseIntArray).clear()
    }

    /**
     * Every track id and type gets the same output from primary.
     */
    override fun track(id: Int, type: Int): TrackOutput {
        return primary as TrackOutput
    }

    /**
     * Checks whether the child lies fully within the parent, using the callback's edge positions
     * and the shared BoundFlags.
     */
    fun isFullyVisible(child: View): Boolean {
        val c = primary as BoundsCheckCallback
        val start = c.parentStart()
        val end = c.parentEnd()
        val childStart = c.childStart(child)
        val childEnd = c.childEnd(child)
        val bCriteria = secondary as BoundFlags

        bCriteria.rvStart = start
        bCriteria.rvEnd = end
        bCriteria.childStart = childStart
        bCriteria.childEnd = childEnd
        // Flags for a child lying fully within the parent's bounds.
        bCriteria.flags = 24579
        return bCriteria.boundsMatch()
    }

    /**
     * Merges the subschemas listed under a keyword into the node itself; nothing changes unless
     * the node is an object with an array under that key and the merge succeeds.
     */
    fun mergeSubschemas(node: JsonNode, schemaKeyWithSubschemas: String, definitions: Map<*, *>) {
        if (node !is ObjectNode) {
            return
        }
        val nodeWithSubschemas = node
        val keyLists = nodeWithSubschemas.get(schemaKeyWithSubschemas)
        if (keyLists !is ArrayNode) {
            return
        }

        // Nested subschemas are merged first, so inner combinations are done before the outer one.
        keyLists.forEach(SubschemaMerger(this, schemaKeyWithSubschemas, definitions, 1))

        // The node goes first in the list, followed by each subschema.
        val allSchemas = ArrayList<Any?>(keyLists.size() + 1)
        allSchemas.add(nodeWithSubschemas)
        keyLists.forEach(ListAppender(2, allSchemas))

        val mergedSchema = mergeSchemas(nodeWithSubschemas, allSchemas, definitions)
            ?: return  // Unable to merge schemas.

        // Only after a successful merge is the keyword removed, and the merged fields are copied
        // in over any same-named fields.
        nodeWithSubschemas.remove(schemaKeyWithSubschemas)
        nodeWithSubschemas.setAll<JsonNode>(mergedSchema.get() as ObjectNode)
    }

    /**
     * Unions dependentRequired maps: every node must be an object whose values are arrays of
     * strings, or null is returned.
     */
    fun mergeDependentRequired(nodes: List<*>): com.anthropic.core.c_2? {
        val merged = LinkedHashMap<Any?, Any?>()
        // {a:[x]} and {a:[y], b:[z]} give a -> {x, y} and b -> {z}; the sets keep first-seen order
        // and drop duplicates.
        for (node in nodes as List<JsonNode>) {
            if (!node.isObject) {
                return null
            }
            val fields = node.fields()
            while (fields.hasNext()) {
                val entry = fields.next()
                val value = entry.value
                var names: MutableSet<String>? = null
                // A value that is not an array leaves names null, and so does a non-text item,
                // which fails the whole merge.
                if (value.isArray) {
                    val collected = LinkedHashSet<String>()
                    names = collected
                    val items = value.iterator()
                    while (items.hasNext()) {
                        val item = items.next()
                        if (!item.isTextual) {
                            names = null
                            break
                        }
                        collected.add(item.asText())
                    }
                }
                if (names == null) {
                    return null
                }
                (merged.computeIfAbsent(entry.key, com.fasterxml.jackson.datatype.jsr310.util.a_2(22))
                    as MutableSet<Any?>).addAll(names)
            }
        }
        return com.anthropic.core.c_2(2, this, merged)
    }

    /**
     * Merges properties maps: a name found in several schemas must have equal definitions,
     * otherwise null is returned.
     */
    fun mergeProperties(nodes: List<*>): ValueSupplier? {
        if (!nodes.stream().allMatch(NodeCheck(21))) {
            return null
        }
        val merged = (primary as SchemaSettings).objectMapper.createObjectNode()
        for (node in nodes as List<JsonNode>) {
            val fields = node.fields()
            while (fields.hasNext()) {
                val entry = fields.next()
                // The first definition of a name is kept, and later ones are only compared with
                // it.
                if (!merged.has(entry.key)) {
                    merged.set<JsonNode>(entry.key, entry.value)
                    continue
                }
                if (!merged.get(entry.key).equals(entry.value)) {
                    return null
                }
            }
        }
        return ValueSupplier(merged, 7)
    }

    /**
     * Sets up the extractor role with the supplier and an unset "extension missing" flag.
     */
    constructor(supplier: ConstructorSupplier) {
        primary = supplier
        secondary = AtomicBoolean(false)
    }

    /**
     * Sets up the bounds-check role with a zeroed BoundFlags that both bounds methods reuse.
     */
    constructor(callback: BoundsCheckCallback) {
        primary = callback
        val flags = BoundFlags(0)
        flags.flags = 0
        secondary = flags
    }

    /**
     * Stores any pair as is, as the parser and slot-policy roles expect.
     */
    constructor(first: Any?, second: Any?) {
        primary = first
        secondary = second
    }

    /**
     * Sets up the RTSP role with the client and a handler on the current thread's looper.
     */
    constructor(client: RtspClient) {
        secondary = client
        primary = Util.createHandlerForCurrentLooper(null)
    }

    /**
     * Builds the keyword-to-merge-function map that mergeSchemas uses when a keyword has several
     * values; keywords not listed here merge only when all values are equal.
     */
    constructor(settings: SchemaSettings) {
        primary = settings
        val functions = HashMap<Any?, Any?>()
        val intersection = MergeFunction(this, 3)
        // allOf and required share one function; item, property and unevaluated subschema keywords
        // share another.
        Stream.of(SchemaKeyword.TAG_ALLOF, SchemaKeyword.TAG_REQUIRED)
            .forEach(KeywordRegistrar(functions, intersection, 3))
        functions[SchemaKeyword.TAG_PROPERTIES] = MergeFunction(this, 5)
        functions[SchemaKeyword.TAG_DEPENDENT_REQUIRED] = MergeFunction(this, 6)
        functions[SchemaKeyword.TAG_DEPENDENT_SCHEMAS] = MergeFunction(this, 7)
        val subschemaMerge = MergeFunction(this, 0)
        Stream.of(
            SchemaKeyword.TAG_ITEMS, SchemaKeyword.TAG_UNEVALUATED_ITEMS, SchemaKeyword.TAG_ADDITIONAL_PROPERTIES,
            SchemaKeyword.TAG_UNEVALUATED_PROPERTIES
        ).forEach(KeywordRegistrar(functions, subschemaMerge, 0))
        // type has its own function, the maximum-style limits share one, and the minimum-style
        // limits share one.
        functions[SchemaKeyword.TAG_TYPE] = MergeFunction(this, 1)
        val maximumMerge = MergeFunction(this, 2)
        Stream.of(
            SchemaKeyword.TAG_ITEMS_MAX, SchemaKeyword.TAG_PROPERTIES_MAX, SchemaKeyword.TAG_MAXIMUM,
            SchemaKeyword.TAG_MAXIMUM_EXCLUSIVE, SchemaKeyword.TAG_LENGTH_MAX
        ).forEach(KeywordRegistrar(functions, maximumMerge, 1))
        val minimumMerge = MergeFunction(this, 4)
        Stream.of(
            SchemaKeyword.TAG_ITEMS_MIN, SchemaKeyword.TAG_PROPERTIES_MIN, SchemaKeyword.TAG_MINIMUM,
            SchemaKeyword.TAG_MINIMUM_EXCLUSIVE, SchemaKeyword.TAG_LENGTH_MIN
        ).forEach(KeywordRegistrar(functions, minimumMerge, 2))
        secondary = functions
    }

    /**
     * Leaves both fields null.
     */
    constructor()
}
