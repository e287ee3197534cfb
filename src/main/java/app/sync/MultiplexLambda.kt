@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.sync

import android.view.KeyEvent
import android.view.View
import androidx.compose.ui.platform.DisposableSaveableStateRegistry
import androidx.compose.ui.platform.GlobalSnapshotManager
import anim.AnimatedFloat
import anim.AnimationHost
import app.iptv.IptvClient
import app.ui.ActionRunnable
import app.ui.AppSettings
import app.ui.CleanupAction
import app.ui.DeferredBlock
import app.ui.DialogController
import app.ui.HomeSection
import app.ui.IptvProgramme
import app.ui.ScreenController
import app.ui.ViewerController
import app.ui.XmlTagFormatter
import callbacks.CallbackHolder
import channels.EventChannel
import collect.ReadCountMap
import config.ElementConfig
import draw.DrawArea
import draw.DrawAreaDefaults
import focus.FocusNode
import focus.RequestHolder
import geometry.SizeOps
import graphics.Colors
import graphics.DrawSurface
import graphics.LayerProps
import graphics.LayerSettings
import graphics.PixelImage
import grid.GridItemInfo
import grid.GridLayoutSnapshot
import grid.GridScrollState
import headers.HeaderBag
import items.ItemEntry
import layout.LayoutElement
import measure.AlignLine
import measure.SlotHandle
import measure.SlotRegistry
import node.LayerCallbacks
import node.LayoutLayer
import node.LineCollector
import node.LineOwner
import node.OwnerLookup
import node.TraversalAction
import org.json.JSONObject
import prefetch.PrefetchHandle
import runtime.EffectScope
import semantics.PropertyReceiver
import semantics.RoleValue
import semantics.SemanticsProps
import snapshot.StateReadObserver
import unit.IntSizes
import unit.PackedConstraints
import vector.ItemVector
import java.io.File
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.math.abs

// Several single-argument lambdas merged into one class; caseId selects the body.
class MultiplexLambda(private val target: Any?, private val caseId: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * Each branch casts arg and target to the types its case expects, so a mismatched caseId and
     * target throws ClassCastException.
     */
    override fun invoke(arg: Any?): Any? = when (caseId) {
        0 -> {
            // The throwable is ignored: the semaphore is released whether it is null or not.
            arg as Throwable?
            (target as CountingSemaphore).release()
            Unit
        }

        1 -> {
            val callback = (target as CallbackHolder).callback
            // With no callback set the result is true instead of a callback result.
            if (callback != null) callback.handle(arg) else true
        }

        2 -> {
            val observer = target as StateReadObserver
            // Reads made while paused are not recorded.
            if (!observer.paused) {
                synchronized(observer.lock) {
                    // A read outside an observed scope has no current map or scope, and the !!
                    // calls throw.
                    val map = observer.currentMap!!
                    val scope = map.currentScope!!
                    val token = map.currentToken
                    var reads = map.currentReads
                    // The per-scope read map is created on the first read and registered under its
                    // scope, so later reads in that scope reuse it.
                    if (reads == null) {
                        reads = ReadCountMap()
                        map.currentReads = reads
                        map.readsByScope.put(scope, reads)
                    }
                    map.recordRead(arg, token, scope, reads)
                }
            }
            Unit
        }

        3 -> {
            (arg as LayoutElement).applyConfig(target as ElementConfig)
            true
        }

        4 -> {
            val pair = arg as Pair<*, *>
            val text = pair.second as String
            target as XmlTagFormatter
            // The ampersand is replaced first; replacing it later would turn the &lt; made here
            // into &amp;lt;. Single quotes stay as they are. Example: a<b & "c" becomes a&lt;b
            // &amp; &quot;c&quot;.
            val escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
            // The tag name is written as given, with no escaping.
            val tag = pair.first
            "<" + tag + ">" + escaped + "</" + tag + ">"
        }

        5 -> {
            val job = arg as Function0<*>
            val task = ActionRunnable(3, job)
            (target as ExecutorService).execute(task)
            Unit
        }

        6 -> {
            val scope = arg as DrawArea
            // Width and height are truncated to whole pixels, so a 100.7 x 50.2 area draws the
            // image at 100 x 50.
            val size = IntSizes.pack(SizeOps.width(scope.size()).toInt(), SizeOps.height(scope.size()).toInt())
            DrawAreaDefaults.drawBitmap(scope, target as PixelImage, 0L, 0L, size, 0.0f, null, 1, 494)
            Unit
        }

        7 -> {
            val section = (arg as HomeSection)
            // A section is shown unless its name is in the hidden set.
            !(target as AppSettings).hiddenSections.contains(section.name)
        }

        8 -> {
            arg as EffectScope
            CleanupAction(target as ScreenController, 1)
        }

        9 -> {
            arg as EffectScope
            CleanupAction(target as DialogController, 2)
        }

        10 -> {
            val event = arg as KeyEvent
            (target as View).dispatchKeyEvent(event)
            Unit
        }

        11 -> {
            val file = arg as File
            // The target file itself passes without the link check. Any other file must have a
            // parent, or the !! throws.
            if (file != target as File) {
                // Not a symbolic link when the canonical path matches the canonical parent plus the name.
                file.canonicalFile == File(file.parentFile!!.canonicalFile, file.name)
            } else {
                true
            }
        }

        12 -> {
            arg as EffectScope
            val controller = target as ViewerController
            // start runs before the cleanup action is created and returned.
            controller.start()
            CleanupAction(controller, 4)
        }

        13 -> {
            val name = arg as String
            val list = (target as HeaderBag).entries.get(name) as List<*>?
            val first = if (list != null) list.firstOrNull() as String? else null
            // Only the first value of a repeated header is returned; a header with no entry gives
            // an empty string.
            first ?: ""
        }

        14 -> {
            val layer = arg as LayerProps
            // Alpha is read from the animation's current value each time this block runs.
            layer.putAlpha(((target as AnimatedFloat).current() as Number).toFloat())
            Unit
        }

        15 -> {
            val item = arg as JSONObject
            // optString gives an empty string for a missing key, and toLongOrNull turns that or
            // any non-numeric text into null, so such an item yields null.
            val start = item.optString("start_timestamp").toLongOrNull()
            val stop = item.optString("stop_timestamp").toLongOrNull()
            if (start != null && stop != null) {
                val rawTitle = item.optString("title")
                val client = target as IptvClient
                val title = client.decodeBase64Text(rawTitle)
                val description = client.decodeBase64Text(item.optString("description"))
                IptvProgramme(start, stop, title, description)
            } else {
                null
            }
        }

        16 -> {
            val layer = arg as LayerProps
            val settings = target as LayerSettings
            layer.putScaleX(settings.scaleX)
            layer.putScaleY(settings.scaleY)
            layer.putAlpha(settings.alpha)
            layer.putTranslationX(settings.translationX)
            layer.putTranslationY(settings.translationY)
            val elevation = settings.shadowElevation
            // Fields set directly are compared first, and only a changed value sets its bit in
            // changedFlags.
            if (layer.shadowElevation != elevation) {
                layer.changedFlags = layer.changedFlags or 0x20
                layer.shadowElevation = elevation
            }
            val rotationX = settings.rotationX
            if (layer.rotationX != rotationX) {
                layer.changedFlags = layer.changedFlags or 0x100
                layer.rotationX = rotationX
            }
            layer.putRotationY(settings.rotationY)
            val rotationZ = settings.rotationZ
            if (layer.rotationZ != rotationZ) {
                layer.changedFlags = layer.changedFlags or 0x400
                layer.rotationZ = rotationZ
            }
            layer.putCameraDistance(settings.cameraDistance)
            layer.putTransformOrigin(settings.transformOrigin)
            layer.putShape(settings.shape)
            val clip = settings.clip
            if (layer.clip != clip) {
                layer.changedFlags = layer.changedFlags or 0x4000
                layer.clip = clip
            }
            // The render effect is always null here, so this flag is never set.
            val renderEffect: Any? = null
            if (renderEffect != null) {
                layer.changedFlags = layer.changedFlags or 0x20000
            }
            val ambientColor = settings.ambientShadowColor
            // Colors are compared with Colors.sameColor, not with !=.
            if (!Colors.sameColor(layer.ambientShadowColor, ambientColor)) {
                layer.changedFlags = layer.changedFlags or 0x40
                layer.ambientShadowColor = ambientColor
            }
            val spotColor = settings.spotShadowColor
            if (!Colors.sameColor(layer.spotShadowColor, spotColor)) {
                layer.changedFlags = layer.changedFlags or 0x80
                layer.spotShadowColor = spotColor
            }
            layer.putCompositingStrategy(settings.compositingStrategy)
            Unit
        }

        // A collection that contains itself prints a marker instead of recursing into its own
        // toString.
        17 -> if (arg === target as AbstractCollection<*>) "(this Collection)" else arg.toString()

        18 -> {
            val entry = arg as Map.Entry<*, *>
            val map = target as AbstractMap<*, *>
            val builder = StringBuilder()
            val key = entry.key
            // The same self-reference marker applies to a map used as its own key or value.
            val builder1 = builder.append(if (key === map) "(this Map)" else key.toString()).append('=')
            val value = entry.value
            builder1.append(if (value !== map) value.toString() else "(this Map)").toString()
        }

        19 -> {
            // The first focused node clears the flag and stops the traversal.
            if ((arg as FocusNode).isFocused) {
                (target as Ref.BooleanRef).element = false
                TraversalAction.CancelTraversal
            } else {
                TraversalAction.ContinueTraversal
            }
        }

        20 -> {
            val e = arg as Throwable?
            val holder = target as RequestHolder
            // The pending signal is failed once and then cleared, so a later call does not fail it
            // again.
            holder.signal?.fail(e)
            holder.signal = null
            Unit
        }

        21 -> {
            val entry = arg as Map.Entry<*, *>
            val key = entry.key
            val value = entry.value as SlotHandle
            val registry = target as SlotRegistry
            val index = registry.slotIndex.indexOf(key)
            // Keys missing from slotIndex, or at an index of activeCount or more, are stale: their
            // handle is released and the result is true.
            if (index < 0 || index >= registry.activeCount) {
                value.release()
                true
            } else {
                false
            }
        }

        22 -> {
            arg as EffectScope?
            CleanupAction(target as DisposableSaveableStateRegistry, 6)
        }

        23 -> {
            // compareAndSet lets only the first caller that finds the flag false send the event.
            val started = GlobalSnapshotManager.sent.compareAndSet(false, true)
            if (started) {
                (target as EventChannel).offer(Unit)
            }
            Unit
        }

        24 -> {
            val owner = arg as LineOwner
            if (owner.isPlaced()) {
                // Lines marked dirty are refreshed by laying out the children before their values
                // are read.
                if (owner.lines().dirty) {
                    owner.layoutChildren()
                }
                val collector = target as LineCollector
                for (entry in owner.lines().lineValues.entries) {
                    LineCollector.record(collector, entry.key as AlignLine, (entry.value as Number).toInt(), owner.innerLayer())
                }
                var layer = owner.innerLayer().parentLayer
                // Walks up from the owner's inner layer to the collector owner's inner layer,
                // recording every line at each layer in between; if that layer is never reached,
                // layer!! throws.
                while (true) {
                    val current = layer!!
                    if (current == collector.owner.innerLayer()) {
                        break
                    }
                    for (line in collector.linesOf(current).keys) {
                        line as AlignLine
                        LineCollector.record(collector, line, collector.positionOf(current, line), current)
                    }
                    layer = current.parentLayer
                }
            }
            Unit
        }

        25 -> {
            val entry = arg as ItemEntry
            (target as ItemVector).add(entry)
            true
        }

        26 -> {
            val canvas = arg as DrawSurface
            val layer = target as LayoutLayer
            // A detached node draws nothing and sets drawSkipped.
            if (layer.layoutNode.isAttached()) {
                val snapshotObserver = OwnerLookup.requireOwner(layer.layoutNode).snapshotObserver
                snapshotObserver.observe(layer, LayerCallbacks.onInvalidate, DeferredBlock(6, layer, canvas))
                layer.drawSkipped = false
            } else {
                layer.drawSkipped = true
            }
            Unit
        }

        27 -> {
            val receiver = arg as PropertyReceiver
            (target as RoleValue).code
            SemanticsProps.markDefault(receiver)
            Unit
        }

        28 -> {
            // delta is negated on entry and again on return. Scrolling into an end that cannot
            // move further consumes nothing, so delta becomes 0.
            var delta = -(arg as Number).toFloat()
            val state = target as GridScrollState
            if (delta < 0.0f && !state.canScrollForward() || delta > 0.0f && !state.canScrollBackward()) {
                delta = 0.0f
            } else {
                // Each drag must start with at most half a pixel pending; otherwise the check
                // throws.
                check(abs(state.pendingScroll) <= 0.5f) { "entered drag with non-zero pending scroll: " + state.pendingScroll }
                state.pendingScroll += delta
                // Only more than half a pixel triggers a remeasure; smaller amounts add up across
                // calls.
                if (abs(state.pendingScroll) > 0.5f) {
                    val before = state.pendingScroll
                    state.remeasurement?.j()
                    if (state.prefetchEnabled) {
                        val consumed = before - state.pendingScroll
                        val info = state.layoutInfo.value as GridLayoutSnapshot
                        if (!info.visibleItems().isEmpty()) {
                            // A negative consumed amount counts as forward: prefetch the line
                            // after the last visible item, otherwise the line before the first.
                            val forward = consumed < 0.0f
                            val line: Int
                            val index: Int
                            if (forward) {
                                val last = info.visibleItems().last() as GridItemInfo
                                line = (if (state.vertical) last.row else last.column) + 1
                                index = (info.visibleItems().last() as GridItemInfo).index + 1
                            } else {
                                val first = info.visibleItems().first() as GridItemInfo
                                line = (if (state.vertical) first.row else first.column) - 1
                                index = (info.visibleItems().first() as GridItemInfo).index - 1
                            }
                            // A line already requested, or an index outside 0 until totalCount, is
                            // not prefetched.
                            if (line != state.lineToPrefetch && index >= 0 && index < info.totalCount()) {
                                val handles = state.prefetchHandles
                                // Direction changed: drop the requests made for the other direction.
                                if (state.wasScrollingForward != forward) {
                                    val count = handles.size
                                    if (count > 0) {
                                        val content = handles.content
                                        var i = 0
                                        do {
                                            (content[i] as PrefetchHandle).cancel()
                                        } while (++i < count)
                                    }
                                }
                                state.wasScrollingForward = forward
                                state.lineToPrefetch = line
                                // Handles are cleared without cancelling when the direction is
                                // unchanged, so requests already made keep running.
                                handles.clear()
                                val requests = (state.prefetchInfo.value as Function1<Int, *>).invoke(line) as List<*>
                                val size = requests.size
                                for (i in 0 until size) {
                                    val request = requests[i] as Pair<*, *>
                                    val itemIndex = (request.first as Number).toInt()
                                    val constraints = (request.second as PackedConstraints).packed
                                    handles.add(state.prefetcher.schedule(itemIndex, constraints))
                                }
                            }
                        }
                    }
                }
                // A leftover above half a pixel was not consumed by the layout. It is taken out of
                // delta and pendingScroll is reset. Example: arg 10 with 3 left over returns 7.
                if (!(abs(state.pendingScroll) <= 0.5f)) {
                    delta -= state.pendingScroll
                    state.pendingScroll = 0.0f
                }
            }
            -delta
        }

        else -> {
            // Any caseId above 28 falls through to here.
            arg as EffectScope?
            CleanupAction(target as AnimationHost, 9)
        }
    }
}
