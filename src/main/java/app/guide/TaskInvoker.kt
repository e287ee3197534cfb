/*
 * Runs one piece of work per kind code. invoke casts task to the type that its kind expects, runs
 * that branch and returns the branch's result, or Unit. Most branches drive Compose internals:
 * saving a value, sending snapshot notifications, processing focus invalidation, propagating
 * modifier locals and placing layout children. Other branches release a player, probe a camera,
 * open streams, request a permission or start coroutine work. Kinds 11 and 12 loop until their
 * owner's active flag turns false, so they occupy the calling thread for that whole time. The
 * instance holds only kind and task, and a code with no branch returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.guide

import android.app.Activity
import android.media.AudioTrack
import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import android.view.Surface
import androidx.activity.ComponentActivity
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.platform.AndroidTextToolbar
import androidx.compose.ui.platform.DelegatingSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.SAVED_STATE_REGISTRY_OWNER_KEY
import androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.SavedStateHandlesVM
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.compose.ui.layout.SubcomposeLayoutState
import androidx.compose.ui.focus.FocusInvalidationManager
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.getFocusState
import androidx.compose.ui.focus.refreshFocusEventNodes
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer
import androidx.lifecycle.viewmodel.InitializerViewModelFactory
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.BackwardsCompatNode
import androidx.compose.ui.node.LayoutNodeLayoutDelegate
import androidx.compose.ui.modifier.ModifierLocalManager
import androidx.compose.ui.modifier.ModifierLocal
import androidx.compose.runtime.saveable.SaveableHolder
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.ui.node.addLayoutNodeChildren
import androidx.compose.ui.node.pop
import app.ui.AudioChunk
import app.ui.AudioPlayer
import app.ui.CinemaState
import app.ui.CameraConfig
import app.ui.CameraProbe
import app.ui.FavouritesStore
import app.ui.FileSource
import app.ui.H264Parser
import app.ui.IptvFavourite
import app.ui.NetworkErrors
import app.ui.MirrorDecoder
import app.ui.MirrorFrame
import androidx.media3.common.Player
import app.ui.ShareInputOpener
import app.ui.NamedPlace
import app.ui.credentialsFor
import app.ui.ShareProvider
import app.ui.WebAdminDelayTask
import androidx.compose.runtime.collection.MutableVector
import app.ui.ParsedSps
import com.bribenex.tvlauncher.WebAdminService
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.security.cert.X509Certificate
import java.util.Arrays
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass
import kotlinx.coroutines.launch

/** Runs one of several small tasks, picked by [kind], on [task]. */
class TaskInvoker(task: Any?, kind: Int) : Lambda<Any?>(0), () -> Any? {

    /**
     * Selects the branch that invoke runs. It is fixed at construction, so one instance always
     * runs the same work.
     */
    @JvmField
    val kind: Int = kind

    /**
     * The object the chosen branch works on. Each branch casts it to its own expected type, and
     * kind 14 is the only branch that accepts null.
     */
    @JvmField
    val task: Any? = task

    /** Picks frames off the queue and draws them. */
    private fun decodeFrames(): Any {
        // Runs until decoder.active is false, feeding queued access units into an AVC MediaCodec
        // that renders onto decoder.surface. The codec, the surface it was built for and a held
        // frame live in Ref boxes, so MirrorDecoder.releaseCodec works on the same holders the
        // loop reads.
        val decoder = task as MirrorDecoder
        val codecBox = Ref.ObjectRef<MediaCodec?>()
        val surfaceSeen = Ref.ObjectRef<Surface?>()
        val heldAccessUnit = Ref.ObjectRef<MirrorFrame?>()
        val info = MediaCodec.BufferInfo()
        // Latest parsed stream parameters. The codec is only built once these exist, and they are
        // kept across codec restarts.
        var sps: ParsedSps? = null
        // Consecutive failures. This count sets the back-off pause and is reset to zero whenever a
        // picture is drawn.
        var mistakes = 0

        // Each pass restarts the codec if the surface changed, feeds at most one unit, then drains
        // ready output. Failures are caught per pass, so the loop keeps running.
        while (decoder.active) {
            try {
                // The surface changed under a running decoder: start over.
                if (codecBox.element != null && surfaceSeen.element != decoder.surface) {
                    MirrorDecoder.releaseCodec(codecBox, surfaceSeen, heldAccessUnit)
                    // recountBytes runs under decoder.lock, the same lock the error path takes.
                    synchronized(decoder.lock) { decoder.recountBytes() }
                }

                // A frame the decoder had no room for goes first.
                var accessUnit = heldAccessUnit.element
                if (accessUnit == null) {
                    // takeFrame supplies the next queued unit. A null result skips feeding and
                    // goes straight to draining output.
                    accessUnit = decoder.takeFrame()
                }
                // Cleared before use, so a unit is held again only when the input queue refuses it
                // below.
                heldAccessUnit.element = null

                // Kind 1 carries the stream parameters rather than a picture.
                if (accessUnit != null && accessUnit.streamType == 1) {
                    // New parameters mean a new codec. The old codec is released here, and the
                    // next key frame configures a fresh one with these sizes and parameter sets.
                    sps = H264Parser.parseSps(accessUnit.data)
                    MirrorDecoder.releaseCodec(codecBox, surfaceSeen, heldAccessUnit)
                } else if (accessUnit != null) {
                    val surface = decoder.surface
                    // A codec is built only when none exists, parameters and a surface are
                    // present, and this unit is a key frame. Non-key units that arrive before then
                    // are dropped, because they reach neither the codec nor the held slot.
                    if (codecBox.element == null && sps != null && surface != null &&
                        accessUnit.keyFrame
                    ) {
                        val format = MediaFormat.createVideoFormat(
                            MediaFormat.MIMETYPE_VIDEO_AVC, sps.width, sps.height
                        )
                        // csd-0 and csd-1 carry the SPS and PPS bytes from the parsed parameters,
                        // as MediaCodec expects for AVC.
                        format.setByteBuffer("csd-0", ByteBuffer.wrap(sps.sps as ByteArray))
                        format.setByteBuffer("csd-1", ByteBuffer.wrap(sps.pps as ByteArray))
                        val codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
                        codecBox.element = codec
                        // Passing the surface makes the codec render its output there, which is
                        // why a surface change forces a restart at the top of the loop.
                        codec.configure(format, surface, null, 0)
                        codec.start()
                        // Remembered so the next pass can detect that decoder.surface was swapped.
                        surfaceSeen.element = surface
                        // Width and height start from the SPS and are later replaced by the
                        // cropped size reported in the output format.
                        decoder.width.value = sps.width
                        decoder.height.value = sps.height
                    }
                    val codec = codecBox.element
                    if (codec != null) {
                        // Waits at most 8,000 microseconds (8 ms) for a free input buffer.
                        val index = codec.dequeueInputBuffer(8_000)
                        if (index < 0) {
                            heldAccessUnit.element = accessUnit     // decoder full, try again later
                        } else {
                            val buffer = codec.getInputBuffer(index)!!
                            buffer.clear()
                            buffer.put(accessUnit.data)
                            // The whole unit is queued in one buffer with its timestamp. Flags are
                            // 0, so key-frame status is not passed to the codec.
                            codec.queueInputBuffer(index, 0, accessUnit.data.size, accessUnit.timestampUs, 0)
                        }
                    }
                }

                // Draw every decoded image that is waiting.
                val codec = codecBox.element ?: continue
                while (true) {
                    // A zero timeout polls without waiting, so this inner loop only drains output
                    // that is already ready.
                    val index = codec.dequeueOutputBuffer(info, 0)
                    when {
                        index >= 0 -> {
                            // Passing true renders the buffer to the configured surface. A drawn
                            // picture sets mirroring on and clears the failure count.
                            codec.releaseOutputBuffer(index, true)
                            decoder.mirroring.value = true; mistakes = 0
                        }
                        index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                            val format = codec.outputFormat
                            // Crop bounds are inclusive, so the visible width is right minus left
                            // plus one. For crop-left 0 and crop-right 1919 the width is 1920.
                            // Without crop keys, the plain width and height are used.
                            decoder.width.value = if (format.containsKey("crop-left") &&
                                format.containsKey("crop-right")
                            ) format.getInteger("crop-right") - format.getInteger("crop-left") + 1
                            else format.getInteger("width")
                            decoder.height.value = if (format.containsKey("crop-top") &&
                                format.containsKey("crop-bottom")
                            ) format.getInteger("crop-bottom") - format.getInteger("crop-top") + 1
                            else format.getInteger("height")
                        }
                        // This continue applies to the inner loop and asks for the next output
                        // index.
                        index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> continue
                        else -> break    // nothing more to draw for now
                    }
                }
            } catch (error: Exception) {
                // Any failure in feeding or drawing drops the codec. The next key frame that
                // arrives while parameters are known rebuilds it.
                Log.w("Mirror", "The picture decoder stopped", error)
                MirrorDecoder.releaseCodec(codecBox, surfaceSeen, heldAccessUnit)
                // The pause grows by 100 ms per consecutive failure and is capped at 2,000 ms
                // below. The third failure in a row waits 300 ms; the twentieth and any later one
                // wait 2 s.
                val pause = synchronized(decoder.lock) {
                    decoder.recountBytes()
                    mistakes++
                    mistakes * 100L
                }
                // An interrupted sleep is swallowed, and the loop re-checks decoder.active.
                runCatching {
                    Thread.sleep(minOf(2_000L, pause))
                }
            }
        }
        // Reached once decoder.active is false. It releases whatever codec the last pass left
        // open.
        MirrorDecoder.releaseCodec(codecBox, surfaceSeen, heldAccessUnit)
        return Unit
    }

    /**
     * Picks the work by kind. A task of the wrong type fails the cast with ClassCastException.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // Kind 0 saves the holder's current value with its saver, with the holder serving
                // as the scope. A null value throws IllegalArgumentException with the message
                // below.
                val holder = task as SaveableHolder<Any?>
                val handler = holder.saver
                val value = requireNotNull(holder.value) { "Value should be initialized" }
                with(handler) { holder.save(value) }
            }
            1 -> {
                // Kind 1 delivers pending change notifications to every observed scope map, then
                // repeats while drainChanges reports that more changes arrived.
                do {
                    val host = task as SnapshotStateObserver
                    synchronized(host.observedScopeMaps) {
                        // The flag keeps a nested call from delivering the same notifications
                        // again; a nested call goes straight to drainChanges. The finally block
                        // resets the flag even when a callback throws.
                        if (!host.sendingNotifications) {
                            host.sendingNotifications = true
                            try {
                                val scopeMaps = host.observedScopeMaps
                                val count = scopeMaps.size
                                if (count > 0) {
                                    val content = scopeMaps.content
                                    var index = 0
                                    do {
                                        // Each scope map's invalidated set is read directly from
                                        // its elements and metadata arrays.
                                        val scopeMap = content[index] as SnapshotStateObserver.ObservedScopeMap
                                        val invalidated = scopeMap.invalidated
                                        val elements = invalidated.elements
                                        val metadata = invalidated.metadata
                                        // metadata.size - 2 is the index of the last group
                                        // scanned. An array with fewer than two longs leaves
                                        // nothing to notify.
                                        val lastGroup = metadata.size - 2
                                        if (lastGroup >= 0) {
                                            var group = 0
                                            while (true) {
                                                // Each metadata long covers eight slots, one byte
                                                // each, lowest byte first. The group test below
                                                // skips a long whose bytes all mark unfilled slots.
                                                var slot = metadata[group]
                                                // A metadata byte below 0x80 marks a filled slot.
                                                if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                                    // Groups before the last scan 8 slots, and the last
                                                    // group scans 7. For group < lastGroup the inverted
                                                    // difference is non-negative, so ushr 31 gives 0;
                                                    // for group == lastGroup it is -1, which gives 1.
                                                    // The shorter count also ends the scan.
                                                    val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                                    for (slotIndex in 0 until slotCount) {
                                                        if ((slot and 0xffL) < 128L) {
                                                            // The slot maps to element (group * 8) + slotIndex,
                                                            // so group 1, slot 2 is element 10.
                                                            scopeMap.onChanged.invoke((elements as Array<Any>)[(group shl 3) + slotIndex])
                                                        }
                                                        slot = slot shr 8
                                                    }
                                                    if (slotCount != 8) break
                                                }
                                                if (group == lastGroup) break
                                                group++
                                            }
                                        }
                                        // Cleared after delivery so the same scopes are not
                                        // notified again on the next pass.
                                        invalidated.clear()
                                    } while (++index < count)
                                }
                            } finally {
                                host.sendingNotifications = false
                            }
                        }
                    }
                } while ((task as SnapshotStateObserver).drainChanges())
                Unit
            }
            // Kind 2 returns the peer certificates of the connection's TLS handshake as
            // X509Certificate. A connection without a handshake throws NullPointerException at the
            // !! operator.
            2 -> {
                (task as okhttp3.internal.connection.RealConnection).handshake!!.peerCertificates.map { it as X509Certificate }
            }
            3 -> {
                // Kind 3 processes pending focus invalidations in three steps. It collects the
                // focus targets reached from changed focus-properties nodes, resolves each changed
                // focus-event node, then refreshes the targets. All three sets are emptied, and
                // the final checks require that.
                val traversal = task as FocusInvalidationManager
                // targets is the shared working set. The first step fills it, the second reads it,
                // and the last invalidates each entry and clears it.
                val targets = traversal.focusTargetNodes
                for (root in traversal.focusPropertiesNodes.asSet()) {
                    val rootNode = root as Modifier.Node
                    val start = rootNode.node
                    // A detached properties node adds nothing, but it is still dropped when the
                    // set is cleared.
                    if (start.isAttached) {
                        // The node itself and its delegates; 0x400 marks focus-target nodes.
                        var current: Modifier.Node? = start
                        var stack: MutableVector<Modifier.Node>? = null
                        // Depth-first walk over the node and its delegates. A delegating node with
                        // exactly one matching delegate continues into it. With several, the
                        // current node and every extra delegate go on the stack, and pop supplies
                        // the next node until it yields null.
                        while (current != null) {
                            if (current is FocusTargetNode) {
                                targets.add(current)
                            } else if ((current.kindSet and 0x400) != 0 && current is DelegatingNode) {
                                var delegate = current.delegate
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.kindSet and 0x400) != 0) {
                                        if (++count == 1) {
                                            current = delegate
                                        } else {
                                            if (stack == null) stack = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                                            if (current != null) {
                                                stack.add(current)
                                                current = null
                                            }
                                            stack.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                if (count == 1) continue
                            }
                            current = stack.pop()
                        }

                        // Then the nearest focus targets below it.
                        val parent = rootNode.node
                        check(parent.isAttached) { "visitChildren called on an unattached node" }
                        // branches holds the subtrees still to search. It is worked from its end,
                        // so the search is depth-first.
                        val branches = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                        val child = parent.child
                        if (child == null) branches.addLayoutNodeChildren(parent) else branches.add(child)
                        while (branches.isNotEmpty()) {
                            val branch = branches.removeAt(branches.size - 1) as Modifier.Node
                            // A branch whose aggregate kinds lack 0x400 has no focus targets in
                            // its modifier chain, so the search jumps to its layout-node children.
                            if ((branch.aggregateChildKindSet and 0x400) == 0) {
                                branches.addLayoutNodeChildren(branch)
                                continue
                            }
                            var node: Modifier.Node? = branch
                            while (node != null) {
                                // The first node down the chain with the 0x400 kind is visited
                                // together with its delegates, and the chain walk stops there.
                                // Only the nearest targets below are collected.
                                if ((node.kindSet and 0x400) != 0) {
                                    var visited: Modifier.Node? = node
                                    var branchStack: MutableVector<Modifier.Node>? = null
                                    while (visited != null) {
                                        if (visited is FocusTargetNode) {
                                            targets.add(visited)
                                        } else if ((visited.kindSet and 0x400) != 0 && visited is DelegatingNode) {
                                            var delegate = visited.delegate
                                            var count = 0
                                            while (delegate != null) {
                                                if ((delegate.kindSet and 0x400) != 0) {
                                                    if (++count == 1) {
                                                        visited = delegate
                                                    } else {
                                                        if (branchStack == null) branchStack = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                                                        if (visited != null) {
                                                            branchStack.add(visited)
                                                            visited = null
                                                        }
                                                        branchStack.add(delegate)
                                                    }
                                                }
                                                delegate = delegate.child
                                            }
                                            if (count == 1) continue
                                        }
                                        visited = branchStack.pop()
                                    }
                                    break
                                }
                                node = node.child
                            }
                        }
                    }
                }
                // Every properties node has been handled, so the set is emptied before the event
                // pass.
                traversal.focusPropertiesNodes.clear()

                // triggered collects targets that are in targets and are reached by some event
                // node. They are refreshed below even when their own state did not change.
                val triggered = traversal.focusTargetsWithInvalidatedFocusEvents

                // transfer the update
                val events = traversal.focusEventNodes
                for (event in events.asSet()) {
                    val eventNode = event as Modifier.Node
                    val start = eventNode.node
                    // A detached event node is told Inactive right away.
                    var state: FocusState = FocusStateImpl.Inactive
                    if (!start.isAttached) {
                        event.onFocusEvent(state)
                    } else {
                        var focusTarget: FocusTargetNode? = null
                        var stack: MutableVector<Modifier.Node>? = null
                        // requiresUpdate turns false once the node reaches a target that is in
                        // targets. That target's refresh in the last step covers the event, so no
                        // state is sent from here.
                        var requiresUpdate = true
                        // Set when a second target is met, either in the node itself or below it.
                        var hasMultipleTargets = false
                        var current: Modifier.Node? = start
                        // The same delegate walk as the first step, except that a target also ends
                        // its path: after it is recorded, pop moves on to the next pending node.
                        while (current != null) {
                            if (current is FocusTargetNode) {
                                if (focusTarget != null) hasMultipleTargets = true
                                if (targets.contains(current)) {
                                    triggered.add(current)
                                    requiresUpdate = false
                                }
                                focusTarget = current
                                current = stack.pop()
                            } else if ((current.kindSet and 0x400) != 0 && current is DelegatingNode) {
                                var delegate = current.delegate
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.kindSet and 0x400) != 0) {
                                        if (++count == 1) {
                                            current = delegate
                                        } else {
                                            if (stack == null) stack = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                                            if (current != null) {
                                                stack.add(current)
                                                current = null
                                            }
                                            stack.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                if (count != 1) current = stack.pop()
                            } else {
                                current = stack.pop()
                            }
                        }

                        // The nearest targets below the event node are then checked the same way
                        // the first step searched below properties nodes.
                        val parent = eventNode.node
                        check(parent.isAttached) { "visitChildren called on an unattached node" }
                        val branches = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                        val child = parent.child
                        if (child == null) branches.addLayoutNodeChildren(parent) else branches.add(child)
                        while (branches.isNotEmpty()) {
                            val branch = branches.removeAt(branches.size - 1) as Modifier.Node
                            if ((branch.aggregateChildKindSet and 0x400) == 0) {
                                branches.addLayoutNodeChildren(branch)
                                continue
                            }
                            var node: Modifier.Node? = branch
                            while (node != null) {
                                if ((node.kindSet and 0x400) != 0) {
                                    var visited: Modifier.Node? = node
                                    var branchStack: MutableVector<Modifier.Node>? = null
                                    while (visited != null) {
                                        if (visited is FocusTargetNode) {
                                            if (focusTarget != null) hasMultipleTargets = true
                                            if (targets.contains(visited)) {
                                                triggered.add(visited)
                                                requiresUpdate = false
                                            }
                                            focusTarget = visited
                                        } else if ((visited.kindSet and 0x400) != 0 && visited is DelegatingNode) {
                                            var delegate = visited.delegate
                                            var count = 0
                                            while (delegate != null) {
                                                if ((delegate.kindSet and 0x400) != 0) {
                                                    if (++count == 1) {
                                                        visited = delegate
                                                    } else {
                                                        if (branchStack == null) branchStack = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                                                        if (visited != null) {
                                                            branchStack.add(visited)
                                                            visited = null
                                                        }
                                                        branchStack.add(delegate)
                                                    }
                                                }
                                                delegate = delegate.child
                                            }
                                            if (count == 1) continue
                                        }
                                        visited = branchStack.pop()
                                    }
                                    break
                                }
                                node = node.child
                            }
                        }

                        // With one target, that target's own state is sent; with none, Inactive;
                        // with several, the combined state from getFocusState.
                        if (requiresUpdate) {
                            state = if (hasMultipleTargets) {
                                event.getFocusState()
                            } else {
                                focusTarget?.focusState ?: FocusStateImpl.Inactive
                            }
                            event.onFocusEvent(state)
                        }
                    }
                }
                // Every event node is resolved, so the set is emptied.
                events.clear()

                // send change notifications
                for (focusTarget in targets.asSet()) {
                    // Detached targets are skipped. For an attached target, invalidateFocus may
                    // change focusState, and either a change or membership in triggered calls
                    // refreshFocusEventNodes.
                    if (focusTarget.isAttached) {
                        val previous = focusTarget.focusState
                        focusTarget.invalidateFocus()
                        if (previous != focusTarget.focusState || triggered.contains(focusTarget)) {
                            focusTarget.refreshFocusEventNodes()
                        }
                    }
                }

                // Clear the set.
                targets.clear()
                triggered.clear()

                // These checks throw IllegalStateException if any set is non-empty here, for
                // example because a callback above added nodes after the set was cleared.
                check(traversal.focusPropertiesNodes.isEmpty()) { "Unprocessed FocusProperties nodes" }
                check(events.isEmpty()) { "Unprocessed FocusEvent nodes" }
                check(targets.isEmpty()) { "Unprocessed FocusTarget nodes" }
                Unit
            }
            // Kind 4 refreshes the target's focus properties and returns Unit.
            4 -> {
                (task as FocusTargetNode).fetchFocusProperties()
                Unit
            }
            // Kind 5 releases the media3 player.
            5 -> {
                (task as Player).release()
                Unit
            }
            6 -> {
                // Kind 6 runs each queued action once. A throwing action is swallowed and the rest
                // still run, then the list is emptied.
                val host = task as CinemaState
                for (callback in host.actions) runCatching { callback() }
                host.actions.clear()
                Unit
            }
            7 -> {
                val knownErrors = NetworkErrors.knownErrors
                // Kind 7 probes a camera with its saved host and sign-in and turns the returned
                // status into a message. Status 200 returns a text; every other status, and any
                // I/O failure, throws IllegalStateException with a short reason.
                val entry = task as CameraConfig
                val status = try {
                    CameraProbe.status(entry.host, entry.user, entry.password)
                } catch (error: SocketTimeoutException) {
                    // SocketTimeoutException is an IOException, so both catches give the same "no
                    // answer" result. The cause is not attached.
                    throw IllegalStateException("no answer")
                } catch (error: IOException) {
                    throw IllegalStateException("no answer")
                }
                when (status) {
                    200 -> "answers and accepts the sign-in"
                    401, 403 -> error("refused the saved sign-in")
                    404 -> error("video not found")
                    else -> error("didn't work")
                }
            }
            // Kind 8 asks for read access to external storage through the launcher. The result
            // arrives at the launcher's registered callback.
            8 -> {
                (task as ActivityResultLauncher<String>).launch("android.permission.READ_EXTERNAL_STORAGE")
                Unit
            }
            9 -> {
                // Kind 9 opens and returns a stream for the named place. The caller receives it
                // open and is responsible for closing it.
                val request = task as NamedPlace
                val source = request.source
                val path = request.path
                // A FileSource opens the file; any other source is a share, opened over SMB.
                val stream: InputStream = when (source) {
                    is FileSource -> FileInputStream(File(path))
                    else -> ShareInputOpener(path, credentialsFor((source as ShareProvider).share)).open()
                }
                stream
            }
            10 -> {
                val usage = FavouritesStore.usageState
                // Kind 10 records one use of the favourite under its key.
                FavouritesStore.recordUsage((task as IptvFavourite).key())
                Unit
            }
            11 -> decodeFrames()
            12 -> {
                // Kind 12 plays queued audio chunks until player.active is false. It keeps one
                // AudioTrack open and rebuilds it when the rate or channel count changes.
                val player = task as AudioPlayer
                var trackKey = 0 to 0    // (rate, channels) of the open track
                var track: AudioTrack? = null
                while (player.active) {
                    try {
                        // The 100 ms poll limit lets the loop notice player.active turning false
                        // even when no audio arrives.
                        val chunk = player.queue.poll(100, TimeUnit.MILLISECONDS) as AudioChunk? ?: continue
                        // trackKey starts at (0, 0) with no track, so the first chunk always
                        // creates one.
                        if (track == null || trackKey != chunk.rate to chunk.channels) {
                            track?.release()
                            try {
                                track = AudioPlayer.createTrack(chunk.rate, chunk.channels)
                                track.play()
                            } catch (error: Exception) {
                                // Clearing the reference before rethrowing keeps a failed track
                                // from being written to. The next chunk tries to create one again.
                                track = null
                                throw error
                            }
                            trackKey = chunk.rate to chunk.channels
                        }
                        // AudioTrack wants whole frames: cut the remainder.
                        val wholeBytes = chunk.data.size - chunk.data.size % (chunk.channels * 2)
                        track.write(chunk.data, 0, wholeBytes)
                    } catch (error: Exception) {
                        Log.w("Mirror", "The sound stopped", error)
                        // After any failure the track is dropped and the loop waits 500 ms. The
                        // next chunk then creates a new track.
                        runCatching { track?.release() }
                        track = null
                        runCatching { Thread.sleep(500) }
                    }
                }
                // Final release once player.active is false. A failing release is ignored.
                runCatching { track?.release() }
                Unit
            }
            // Kind 13 counts the latch down once, which releases its waiters when the count
            // reaches zero.
            13 -> {
                (task as CountDownLatch).countDown()
                Unit
            }
            14 -> {
                // Kind 14 hides the keyboard. A null controller does nothing, and a non-null one
                // must be a DelegatingSoftwareKeyboardController or the cast throws.
                val controller = task as SoftwareKeyboardController?
                if (controller != null) {
                    (controller as DelegatingSoftwareKeyboardController).hide()
                }
                Unit
            }
            // Kind 16 opens the share input and returns what open returns. The caller owns the
            // result.
            16 -> (task as ShareInputOpener).open()
            17 -> {
                // Kind 17 starts the delay task in the service's coroutine scope and returns at
                // once, without waiting for it.
                val service = task as WebAdminService
                service.serviceScope.launch { WebAdminDelayTask(service).run() }
                Unit
            }
            // Kinds 18 and 19 return a fresh iterator over the array or iterable. Kind 20 reads
            // the state's current value.
            18 -> (task as Array<*>).iterator()
            19 -> (task as Iterable<*>).iterator()
            20 -> (task as State<*>).value
            22 -> {
                // Kind 22 compares reusableCount with the root's folded child count before
                // touching any entry.
                val writer = (task as SubcomposeLayoutState).state
                val root = writer.root
                val size = root.foldedChildren.size
                // Runs only when the counts differ. Every entry is then marked dirty, and
                // requestRemeasure is called only if no measure is pending.
                if (writer.reusableCount != size) {
                    for (entry in writer.nodeToNodeState.entries) {
                        entry.value.forceRecompose = true
                    }
                    if (!root.measurePending) {
                        root.requestRemeasure()
                    }
                }
                Unit
            }
            23 -> {
                (task as AndroidTextToolbar).actionMode = null
                Unit
            }
            24 -> {
                // Kind 24 returns the SavedStateHandlesVM kept in the activity's view-model store
                // under a fixed key, creating and storing it when the key is absent.
                val target = task as ViewModelStoreOwner
                val initializers = ArrayList<ViewModelInitializer<*>>()
                val modelClass: KClass<SavedStateHandlesVM> = SavedStateHandlesVM::class
                // The single initializer builds an empty SavedStateHandlesVM and ignores its
                // extras.
                initializers.add(ViewModelInitializer(modelClass.java) { SavedStateHandlesVM() })
                val initializerArray = initializers.toTypedArray()
                val factoryInitializers = Arrays.copyOf(initializerArray, initializerArray.size)
                val factory = InitializerViewModelFactory(*factoryInitializers)
                // The store comes from a ComponentActivity cast, so any other owner throws
                // ClassCastException here.
                val store = (target as ComponentActivity).viewModelStore
                val extras: CreationExtras
                // Extras are filled only for a HasDefaultViewModelProviderFactory target. Any other target gets empty extras.
                if (target is HasDefaultViewModelProviderFactory) {
                    val activity: Activity = target as ComponentActivity
                    // The extras hold the application when there is one, the activity as
                    // saved-state owner and store owner, and the intent's extras as default
                    // arguments when present.
                    extras = MutableCreationExtras(CreationExtras.Empty)
                    val application = activity.application
                    val values = extras.map
                    if (application != null) {
                        values[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = activity.application
                    }
                    values[SAVED_STATE_REGISTRY_OWNER_KEY] = activity
                    values[VIEW_MODEL_STORE_OWNER_KEY] = activity
                    val args = activity.intent?.extras
                    if (args != null) {
                        values[DEFAULT_ARGS_KEY] = args
                    }
                } else {
                    extras = CreationExtras.Empty
                }
                val models = store.map
                // A present entry is returned unchanged. Only a missing entry leads to creation,
                // because an entry of another type already fails this cast.
                var model = models["androidx.lifecycle.internal.SavedStateHandlesVM"] as SavedStateHandlesVM?
                if (!SavedStateHandlesVM::class.java.isInstance(model)) {
                    val modelExtras = MutableCreationExtras(extras)
                    // VIEW_MODEL_KEY carries the same key the model is stored under.
                    modelExtras.map[ViewModelProvider.VIEW_MODEL_KEY] = "androidx.lifecycle.internal.SavedStateHandlesVM"
                    // The initializer registered for the class runs with these extras. A missing
                    // initializer throws IllegalArgumentException out of this branch, and only
                    // AbstractMethodError falls back to factory.create with just the class.
                    val created: SavedStateHandlesVM = try {
                        var found: SavedStateHandlesVM? = null
                        for (initializer in factoryInitializers) {
                            if (initializer.clazz == SavedStateHandlesVM::class) {
                                found = (initializer.initializer as (CreationExtras) -> Any?).invoke(modelExtras) as? SavedStateHandlesVM
                            }
                        }
                        found ?: throw IllegalArgumentException(
                            "No initializer set for given class " + SavedStateHandlesVM::class.java.name
                        )
                    } catch (error: AbstractMethodError) {
                        factory.create(SavedStateHandlesVM::class.java)
                    }
                    // Stored under the fixed key, so later calls with this owner find and return
                    // the same instance.
                    models.put("androidx.lifecycle.internal.SavedStateHandlesVM", created)
                    model = created
                }
                model
            }
            25 -> {
                // Kind 25 propagates modifier-local changes. Removed entries are handled first,
                // then inserted ones, each invalidating the consumers of its key. Finally, every
                // collected consumer is updated once.
                val traversal = task as ModifierLocalManager
                traversal.invalidated = false
                // A set, so a consumer reached from several entries is updated only once at the
                // end.
                val stack = HashSet<BackwardsCompatNode>()
                val firstRoot_ = traversal.removed
                val firstCount = firstRoot_.size
                // removed and removedLocal are parallel vectors, so the entry at one index pairs a
                // layout node with the local it held.
                val firstStates = traversal.removedLocal
                if (firstCount > 0) {
                    val content = firstRoot_.content
                    var firstIndex = 0
                    do {
                        val root_ = content[firstIndex] as LayoutNode
                        val state = firstStates.content[firstIndex] as ModifierLocal<*>
                        // A removed entry starts from the head of its layout node's chain, and a
                        // detached head is skipped.
                        val root = root_.nodes.head
                        if (root.isAttached) {
                            traversal.invalidateConsumersOfNodeForKey(root, state, stack)
                        }
                    } while (++firstIndex < firstCount)
                }
                // Both vectors are emptied even when entries were skipped as detached.
                firstRoot_.clear()
                firstStates.clear()
                val secondRoot_ = traversal.inserted
                val secondCount = secondRoot_.size
                // inserted pairs each node with the local it provides, at the same index in
                // insertedLocal.
                val secondStates = traversal.insertedLocal
                if (secondCount > 0) {
                    val content = secondRoot_.content
                    var secondIndex = 0
                    do {
                        val root: Modifier.Node = content[secondIndex] as BackwardsCompatNode
                        val state = secondStates.content[secondIndex] as ModifierLocal<*>
                        if (root.isAttached) {
                            traversal.invalidateConsumersOfNodeForKey(root, state, stack)
                        }
                    } while (++secondIndex < secondCount)
                }
                secondRoot_.clear()
                secondStates.clear()
                // Consumers are updated only after both lists are processed, so each one sees
                // every removal and insertion.
                for (node in stack) {
                    node.updateModifierLocalConsumer()
                }
                Unit
            }
            27 -> {
                // Kind 27 marks the child delegates dirty for the measure pass and, when a
                // lookahead delegate exists, for the lookahead pass too.
                val flags = (task as LayoutNode).layoutDelegate
                flags.measurePassDelegate.childDelegatesDirty = true
                flags.lookaheadPassDelegate?.let { it.childDelegatesDirty = true }
                Unit
            }
            28 -> {
                // Kind 28 places the children of the delegate's layout node and reconciles their
                // placement order and alignment-line use around that call.
                val layout = task as LayoutNodeLayoutDelegate.MeasurePassDelegate
                val state = layout.innerCoordinator.layoutNode.layoutDelegate
                // Restarts the order counter before the children are placed again.
                state.nextChildPlaceOrder = 0
                val children_ = state.layoutNode._children
                val childCount = children_.size
                if (childCount > 0) {
                    val content = children_.content
                    var index = 0
                    do {
                        val childPass = (content[index] as LayoutNode).layoutDelegate.measurePassDelegate
                        // The old order is saved and placeOrder is set to Int.MAX_VALUE as the
                        // not-yet-placed marker. Placing assigns a real order, so a child still at
                        // the marker afterwards was not placed in this pass.
                        childPass.previousPlaceOrder = childPass.placeOrder
                        childPass.placeOrder = Int.MAX_VALUE
                        childPass.isPlacedByParent = false
                        // Usage recorded as InLayoutBlock in the last pass is reset to NotUsed
                        // before placing.
                        if (childPass.measuredByParent == LayoutNode.UsageByParent.InLayoutBlock) {
                            childPass.measuredByParent = LayoutNode.UsageByParent.NotUsed
                        }
                    } while (++index < childCount)
                }
                val nextState = state
                val linesChildren = nextState.layoutNode._children
                val linesCount = linesChildren.size
                if (linesCount > 0) {
                    val content = linesChildren.content
                    var index = 0
                    // Cleared before placing. After placing, the value is copied to previousUsedDuringParentLayout.
                    do {
                        (content[index] as LayoutNode).layoutDelegate.measurePassDelegate.alignmentLines.usedDuringParentLayout = false
                    } while (++index < linesCount)
                }
                // Placement runs only after every reset above. Running it earlier would compare
                // orders and line use against stale values.
                layout.innerCoordinator.measureResult.placeChildren()
                val parent = nextState.layoutNode
                val placed = parent._children
                val placedCount = placed.size
                if (placedCount > 0) {
                    val content = placed.content
                    var index = 0
                    do {
                        val child = content[index] as LayoutNode
                        // An order that changed between passes triggers parent.onZSortedChildrenInvalidated and parent.invalidateLayer. A
                        // child that was not placed at all is marked not placed.
                        if (child.layoutDelegate.measurePassDelegate.previousPlaceOrder != child.placeOrder) {
                            parent.onZSortedChildrenInvalidated()
                            parent.invalidateLayer()
                            // For example, a child placed third last pass keeps Int.MAX_VALUE if
                            // placeChildren skipped it. The orders then differ, the parent's layer
                            // is invalidated, and the child's subtree is marked not placed.
                            if (child.placeOrder == Int.MAX_VALUE) {
                                child.layoutDelegate.measurePassDelegate.markSubtreeAsNotPlaced()
                            }
                        }
                    } while (++index < placedCount)
                }
                val remembered = parent._children
                val rememberedCount = remembered.size
                if (rememberedCount > 0) {
                    val content = remembered.content
                    var index = 0
                    do {
                        val lines = (content[index] as LayoutNode).layoutDelegate.measurePassDelegate.alignmentLines
                        // Copied after placing, so the next pass compares against this pass's use.
                        lines.previousUsedDuringParentLayout = lines.usedDuringParentLayout
                    } while (++index < rememberedCount)
                }
                Unit
            }
            // Library kinds 15, 21, 26 and the library's else branch stand in TaskInvokerLibrary.kt.
            else -> Unit
        }
    }
}
