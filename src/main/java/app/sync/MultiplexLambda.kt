/*
 * Runs one of many unrelated single-argument bodies, chosen by the caseId fixed at construction,
 * against a target object also fixed at construction. Every call casts target and arg to the types
 * its branch expects, so whoever creates an instance must pair each caseId with a matching target,
 * and a mismatch fails with ClassCastException at the first cast. The class itself holds no state
 * beyond these two fields, though several bodies change their target. Side-effect bodies return
 * Unit, while others return a Boolean, a String, a cleanup object or a nullable value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.sync

import android.view.KeyEvent
import android.view.View
import androidx.compose.ui.platform.DisposableSaveableStateRegistry
import androidx.compose.ui.platform.GlobalSnapshotManager
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Transition
import app.iptv.IptvClient
import app.ui.ActionRunnable
import app.ui.LauncherSettings
import app.ui.CleanupAction
import app.ui.DialogController
import app.ui.HomeSection
import app.ui.IptvProgramme
import app.ui.ScreenController
import app.ui.TextToSpeechHelper
import app.ui.XmlTagFormatter
import androidx.collection.MutableObjectIntMap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.graphics.SimpleGraphicsLayerModifier
import androidx.compose.ui.graphics.ImageBitmap
import headers.HeaderBag
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.LayoutNodeSubcompositionsState
import androidx.compose.ui.layout.SubcomposeLayoutState
import androidx.compose.ui.node.NodeCoordinator
import androidx.compose.ui.node.AlignmentLines
import androidx.compose.ui.node.AlignmentLinesOwner
import androidx.compose.ui.node.requireOwner
import androidx.compose.ui.node.TraversableNode.Companion.TraverseDescendantsAction
import org.json.JSONObject
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.ui.unit.IntSize
import java.io.File
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.sync.Semaphore

// Several single-argument lambdas merged into one class; caseId selects the body.
class MultiplexLambda(private val target: Any?, private val caseId: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? = when (caseId) {
        // The library's kinds 1, 3, 19, 20, 25, 26, 27 and 28 stand in MultiplexLambdaLibrary.kt.
        0 -> {
            // The throwable is only type-checked and never used, so one permit goes back to the
            // semaphore whether or not a cause is passed.
            arg as Throwable?
            (target as Semaphore).release()
            Unit
        }

        2 -> {
            val observer = target as SnapshotStateObserver
            // While the observer is paused, the read is dropped and nothing is recorded.
            if (!observer.isPaused) {
                // All scope bookkeeping below runs while holding the monitor of observedScopeMaps.
                synchronized(observer.observedScopeMaps) {
                    // A read may only arrive while a map and a scope are current; if either is
                    // unset, the !! throws NullPointerException.
                    val map = observer.currentMap!!
                    val scope = map.currentScope!!
                    val token = map.currentToken
                    var reads = map.currentScopeReads
                    // The first read in a scope creates its read map lazily and stores it both as
                    // currentScopeReads and in scopeToValues, so later reads in the same scope
                    // reuse that map.
                    if (reads == null) {
                        reads = MutableObjectIntMap<Any>()
                        map.currentScopeReads = reads
                        map.scopeToValues.set(scope, reads)
                    }
                    // The argument is the object that was read; a null argument throws at the !!.
                    map.recordRead(arg!!, token, scope, reads)
                }
            }
            Unit
        }

        4 -> {
            val pair = arg as Pair<*, *>
            // Only the text is escaped; the tag is concatenated unescaped through its toString, so
            // a null tag yields <null>.
            val text = pair.second as String
            target as XmlTagFormatter
            // The ampersand is replaced first; replacing it later would turn the &lt; made here
            // into &amp;lt;. Single quotes stay as they are. Example: a<b & "c" becomes a&lt;b
            // &amp; &quot;c&quot;.
            val escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
            // Example: the pair ("b", "x>1") gives <b>x&gt;1</b>.
            val tag = pair.first
            "<" + tag + ">" + escaped + "</" + tag + ">"
        }

        5 -> {
            val job = arg as Function0<*>
            // The wrapper lets a Kotlin function run on the executor, and its return value is
            // discarded.
            val task = Runnable { job.invoke() }
            (target as ExecutorService).execute(task)
            Unit
        }

        6 -> {
            val scope = arg as DrawScope
            // The float size is truncated toward zero, so a 100.7 by 50.2 area draws the bitmap
            // scaled to 100 by 50 pixels.
            val size = IntSize(scope.size.width.toInt(), scope.size.height.toInt())
            scope.drawImage(target as ImageBitmap, dstSize = size)
            Unit
        }

        7 -> {
            val section = (arg as HomeSection)
            // The result is true when the section should be kept; it is dropped only when its
            // exact name is present in hiddenTabs.
            !(target as LauncherSettings).hiddenTabs.contains(section.name)
        }

        8 -> {
            // The effect scope is ignored, and all work on leaving the effect happens in the
            // returned CleanupAction, which holds the controller and the kind number 1.
            arg as DisposableEffectScope
            CleanupAction(target as ScreenController, 1)
        }

        9 -> {
            arg as DisposableEffectScope
            CleanupAction(target as DialogController, 2)
        }

        10 -> {
            // Unit is returned, so whether the view handled the event is discarded.
            val event = arg as KeyEvent
            (target as View).dispatchKeyEvent(event)
            Unit
        }

        11 -> {
            val file = arg as File
            // The root itself passes unchecked, compared by File path equality. Example: if
            // /data/app resolves to /mnt/app, then /data/app/x gives /mnt/app/x on both sides and
            // passes, but if x links to /tmp/y the left side becomes /tmp/y and fails. A bare name
            // with no parentFile throws NullPointerException, and resolving canonical paths can
            // throw IOException.
            if (file != target as File) {
                // Not a symbolic link when the canonical path matches the canonical parent plus the name.
                file.canonicalFile == File(file.parentFile!!.canonicalFile, file.name)
            } else {
                true
            }
        }

        12 -> {
            arg as DisposableEffectScope
            val controller = target as TextToSpeechHelper
            // Initialization starts as soon as the effect runs, before its cleanup object is
            // built.
            controller.startInitThread()
            CleanupAction(controller, 4)
        }

        13 -> {
            val name = arg as String
            // The first value stored under the exact name is returned; an absent name, an empty
            // list or a null first value all give an empty string.
            val list = (target as HeaderBag).entries.get(name) as List<*>?
            val first = if (list != null) list.firstOrNull() as String? else null
            first ?: ""
        }

        14 -> {
            val layer = arg as ReusableGraphicsLayerScope
            // Opacity follows the animatable's current value each time this layer block runs, and
            // that value must be a Number.
            layer.alpha = ((target as Animatable<*, *>).value as Number).toFloat()
            Unit
        }

        15 -> {
            val item = arg as JSONObject
            // optString yields an empty string for a missing key, which toLongOrNull turns into
            // null, so an item missing either timestamp or holding a non-numeric one gives null.
            // Example: "100" and "160" give a programme with start 100 and end 160.
            val start = item.optString("start_timestamp").toLongOrNull()
            val stop = item.optString("stop_timestamp").toLongOrNull()
            if (start != null && stop != null) {
                val rawTitle = item.optString("title")
                val client = target as IptvClient
                // Both the title and the description are passed through the client's
                // decodeBase64Text before the programme is built.
                val title = client.decodeBase64Text(rawTitle)
                val description = client.decodeBase64Text(item.optString("description"))
                IptvProgramme(start = start, end = stop, title = title, description = description)
            } else {
                null
            }
        }

        16 -> {
            val layer = arg as ReusableGraphicsLayerScope
            val settings = target as SimpleGraphicsLayerModifier
            layer.scaleX = settings.scaleX
            layer.scaleY = settings.scaleY
            layer.alpha = settings.alpha
            layer.translationX = settings.translationX
            layer.translationY = settings.translationY
            // From here, shadowElevation, rotationX, rotationZ and clip, like the two shadow
            // colors further down, are assigned only when they differ. rotationY, cameraDistance,
            // transformOrigin, shape and compositingStrategy are always assigned without touching
            // mutatedFields.
            val elevation = settings.shadowElevation
            // Fields set directly are compared first, and only a changed value sets its bit in
            // mutatedFields.
            if (layer.shadowElevation != elevation) {
                layer.mutatedFields = layer.mutatedFields or 0x20
                layer.shadowElevation = elevation
            }
            val rotationX = settings.rotationX
            if (layer.rotationX != rotationX) {
                layer.mutatedFields = layer.mutatedFields or 0x100
                layer.rotationX = rotationX
            }
            layer.rotationY = settings.rotationY
            val rotationZ = settings.rotationZ
            if (layer.rotationZ != rotationZ) {
                layer.mutatedFields = layer.mutatedFields or 0x400
                layer.rotationZ = rotationZ
            }
            layer.cameraDistance = settings.cameraDistance
            layer.transformOrigin = settings.transformOrigin
            layer.shape = settings.shape
            val clip = settings.clip
            if (layer.clip != clip) {
                // Bits are combined with or and never cleared here, so if only clip differs on
                // this call, mutatedFields gains just 0x4000 on top of what it already held.
                layer.mutatedFields = layer.mutatedFields or 0x4000
                layer.clip = clip
            }
            // The render effect is always null here, so this flag is never set.
            val renderEffect: Any? = null
            if (renderEffect != null) {
                layer.mutatedFields = layer.mutatedFields or 0x20000
            }
            val ambientColor = settings.ambientShadowColor
            // Colors are compared with Color equality.
            if (layer.ambientShadowColor != ambientColor) {
                layer.mutatedFields = layer.mutatedFields or 0x40
                layer.ambientShadowColor = ambientColor
            }
            val spotColor = settings.spotShadowColor
            if (layer.spotShadowColor != spotColor) {
                layer.mutatedFields = layer.mutatedFields or 0x80
                layer.spotShadowColor = spotColor
            }
            layer.compositingStrategy = settings.compositingStrategy
            Unit
        }

        // An element that is the collection itself, checked by identity, prints as (this
        // Collection) instead of recursing without end; a null element prints null.
        17 -> if (arg === target as AbstractCollection<*>) "(this Collection)" else arg.toString()

        18 -> {
            val entry = arg as Map.Entry<*, *>
            val map = target as AbstractMap<*, *>
            val builder = StringBuilder()
            val key = entry.key
            // Key and value each get the same identity guard against the map itself. Example: key
            // a with value 1 gives a=1, and a value that is the map gives a=(this Map).
            val builder1 = builder.append(if (key === map) "(this Map)" else key.toString()).append('=')
            val value = entry.value
            builder1.append(if (value !== map) value.toString() else "(this Map)").toString()
        }

        21 -> {
            val entry = arg as Map.Entry<*, *>
            val key = entry.key
            val value = entry.value as SubcomposeLayoutState.PrecomposedSlotHandle
            val registry = target as LayoutNodeSubcompositionsState
            // An entry is kept only when its key sits before currentPostLookaheadIndex in
            // postLookaheadComposedSlotIds. With that index at 2, keys at positions 0 and 1 stay,
            // while a key at position 2 or an absent key has its slot disposed and yields true.
            val index = registry.postLookaheadComposedSlotIds.indexOf(key)
            if (index < 0 || index >= registry.currentPostLookaheadIndex) {
                value.dispose()
                true
            } else {
                false
            }
        }

        22 -> {
            arg as DisposableEffectScope?
            CleanupAction(target as DisposableSaveableStateRegistry, 6)
        }

        23 -> {
            // Only a call that flips sent from false to true sends a signal, so at most one Unit
            // is offered until sent is false again; a failed trySend is ignored.
            val started = GlobalSnapshotManager.sent.compareAndSet(false, true)
            if (started) {
                (target as kotlinx.coroutines.channels.Channel<Unit>).trySend(Unit)
            }
            Unit
        }

        24 -> {
            val owner = arg as AlignmentLinesOwner
            // An owner that is not placed contributes no lines.
            if (owner.isPlaced) {
                // Dirty lines are refreshed by laying out the children before they are read.
                if (owner.alignmentLines.dirty) {
                    owner.layoutChildren()
                }
                val collector = target as AlignmentLines
                // The owner's own lines are added at its inner coordinator.
                for (entry in owner.alignmentLines.alignmentLineMap.entries) {
                    collector.addAlignmentLine(entry.key as AlignmentLine, (entry.value as Number).toInt(), owner.innerCoordinator)
                }
                // The walk goes outward through wrappedBy up to, but not including, the collector
                // owner's inner coordinator, adding each layer's lines at that layer's positions.
                // That coordinator must be reached, because a null wrappedBy throws at the !!.
                var layer = owner.innerCoordinator.wrappedBy
                while (true) {
                    val current = layer!!
                    if (current == collector.alignmentLinesOwner.innerCoordinator) {
                        break
                    }
                    for (line in with(collector) { current.alignmentLinesMap }.keys) {
                        line as AlignmentLine
                        collector.addAlignmentLine(line, with(collector) { current.getPositionFor(line) }, current)
                    }
                    layer = current.wrappedBy
                }
            }
            Unit
        }

        else -> {
            // Every caseId not matched above lands here, so target must be a Transition.
            arg as DisposableEffectScope?
            CleanupAction(target as Transition<*>, 9)
        }
    }
}
