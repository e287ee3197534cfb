/*
 * Holds three captured values and an integer kind, and on each call runs the branch that kind
 * selects, casting first, second, third and the argument p0 to whatever that branch needs.
 * Branches report coroutine undelivered-element failures, walk Compose drag-and-drop nodes, fill
 * TV lazy lists with composable items, react to focus changes, save favourites, VOD items and
 * settings, build a movie stream URL and draw an animated scene of rising and falling shapes. Most
 * branches return Unit, but drag traversal returns traversal actions and two branches return a
 * runnable or cleanup object. If kind and captured values do not match, a cast throws
 * ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.actions

import app.ui.LauncherSettings
import app.ui.CleanupAction
import app.ui.ContentRepository
import ui.Camera
import ui.CameraGrid
import ui.Channel
import app.ui.SharedStateHolder
import app.ui.ActionRunnable
import ui.FeatureFlags
import app.ui.HomeItemContent
import app.ui.HomeSection
import ui.InfoSection
import app.ui.IptvFavourite
import app.ui.ItemContent
import app.ui.ItemRowRenderer
import app.ui.Preferences
import ui.ListEntry
import ui.ListItemKeyLambda
import app.ui.ListItemRenderer
import ui.ListItemRenderer2
import app.ui.ItemContentLambda2
import app.ui.Remote
import app.ui.SettingsSection
import app.ui.MediaKind
import app.ui.PlaceResult
import app.ui.startWebAdmin
import app.ui.RandomStyle
import app.ui.RandomStyle2
import ui.ServerAccount
import app.ui.SettingsContent3
import app.ui.SettingsItemRenderer
import app.ui.SettingsItems
import app.ui.SettingsListItems2
import ui.StopCommand
import app.ui.SystemCatalog
import app.ui.TaskRunnable
import app.ui.UiLambda
import ui.UiLambdaAlt
import app.ui.VodItem
import app.ui.ActivityBridge

import android.content.Context
import android.os.Handler
import android.view.DragEvent
import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.DragAndDropModifierOnDragListener
import androidx.compose.ui.draganddrop.contains
import androidx.compose.ui.node.requireOwner
import kotlinx.coroutines.internal.callUndeliveredElementCatchingException
import kotlinx.coroutines.launch

import java.net.URLEncoder

import kotlin.jvm.internal.Ref
import kotlin.math.sin

/**
 * One-argument callback whose [kind] selects which body runs; the three
 * constructors take the captured values in different orders.
 */
class SwitchCallback : (Any?) -> Any? {
    /**
     * Chooses the branch in invoke; any value without its own branch, including 1, reaches the
     * else branch, which registers a back-press callback.
     */
    val kind: Int
    /**
     * Its type depends on kind: a function, Handler, Context, Preferences, coroutine scope, list,
     * ref or state, so only the branch for the stored kind may read it.
     */
    val first: Any?
    val second: Any?
    val third: Any?

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        // Stores the four values in the order they are declared.
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Arguments arrive as second, first, third, with first typed as a Function1 and third as a
     * MutableState; each still lands in the field of its own name, so invoke reads them the same
     * way whichever constructor built the object.
     */
    constructor(second: Any?, first: Function1<*, *>, third: MutableState<*>, kind: Int) {
        this.kind = kind
        this.second = second
        this.first = first
        this.third = third
    }

    /**
     * Arguments arrive as a list for second, then third, then a Function1 for first; the fields
     * end up exactly as with the other constructors.
     */
    constructor(second: List<*>, third: Any?, first: Function1<*, *>, kind: Int) {
        this.kind = kind
        this.second = second
        this.third = third
        this.first = first
    }

    /**
     * p0 is the value the caller passes, such as a Throwable, a node, a list scope, a focus state,
     * a draw scope or a domain item, and the return value is whatever the chosen branch yields.
     */
    override fun invoke(p0: Any?): Any? {
        return when (kind) {
            0 -> {
                // p0 is only type-checked here, so a non-Throwable argument throws before the
                // handler runs.
                p0 as Throwable
                // Reports a failure of the undelivered-element handler to the coroutine context.
                val exception = (first as (Any?) -> Unit).callUndeliveredElementCatchingException(second, null)
                // Only a non-null exception is forwarded; a null result means there is nothing to
                // report.
                if (exception != null) {
                    kotlinx.coroutines.handleCoroutineException(third as kotlin.coroutines.CoroutineContext, exception)
                }
                Unit
            }

            // The library's kind 1 stands in SwitchCallbackLibrary.kt.
            2 -> {
                // Visits each node of a drag-and-drop traversal: first is a BooleanRef that
                // gathers whether any node accepted, second is the event and third the node whose
                // owner's manager holds the interested set.
                p0 as androidx.compose.ui.draganddrop.DragAndDropNode
                var container = first as Ref.BooleanRef
                // Read before asking p0, so the stored flag becomes the OR of all answers so far.
                var result = container.element
                val accept = p0.acceptDragAndDropTransfer(second as androidx.compose.ui.draganddrop.DragAndDropEvent)
                if (accept) {
                    // Accepting nodes are recorded in the manager's interestedNodes, which is the
                    // set the kind 3 branch later checks.
                    val nodes = ((third as androidx.compose.ui.draganddrop.DragAndDropNode).requireOwner().dragAndDropManager as DragAndDropModifierOnDragListener).interestedNodes
                    nodes.add(p0)
                }
                // Once true it stays true: answers false, true, false leave the ref at true.
                container.element = result || accept
                // Returning true keeps the traversal going, so every node is offered the event and
                // not just the first one that accepts.
                true
            }

            3 -> {
                // Nodes that are not drag-and-drop nodes are passed over and the traversal
                // continues.
                if (p0 is androidx.compose.ui.draganddrop.DragAndDropNode) {
                    val moduleNode = p0
                    val nodes = ((second as androidx.compose.ui.draganddrop.DragAndDropNode).requireOwner().dragAndDropManager as DragAndDropModifierOnDragListener).interestedNodes
                    // Only nodes registered by the kind 2 branch count as targets.
                    val containsNode = nodes.contains(moduleNode)
                    if (containsNode) {
                        var match = (third as androidx.compose.ui.draganddrop.DragAndDropEvent)
                            .dragEvent as DragEvent
                        // Hit test at the raw x and y of the platform DragEvent, wrapped in a
                        // Compose Offset.
                        val contains = moduleNode.contains(
                            androidx.compose.ui.geometry.Offset(
                                match.x,
                                match.y,
                            ),
                        )
                        if (contains) {
                            val matchList = first as Ref.ObjectRef<Any?>
                            // The first node, in traversal order, that is registered and under the
                            // pointer is stored in the ObjectRef held in first.
                            matchList.element = p0
                            // Stopping here means later nodes cannot overwrite the match.
                            return androidx.compose.ui.node.TraversableNode.Companion.TraverseDescendantsAction.CancelTraversal
                        }
                    }
                }
                // Reached for non-drag nodes, unregistered nodes and misses alike.
                androidx.compose.ui.node.TraversableNode.Companion.TraverseDescendantsAction.ContinueTraversal
            }

            4 -> {
                // Adds one lazy item per entry of second; each item's content is built by
                // ItemContentLambda2 from the list, third and first, and receives the item index.
                p0 as androidx.tv.foundation.lazy.list.TvLazyListScope
                val channels = second as List<*>
                p0.items(channels.size, itemContent = androidx.compose.runtime.internal.composableLambdaInstance(294711830, true, ItemContentLambda2(
                            channels,
                            third,
                            first,
                            0,
                        )) as @androidx.compose.runtime.Composable androidx.tv.foundation.lazy.list.TvLazyListItemScope.(Int) -> Unit)
                Unit
            }

            5 -> {
                // p0, second and third are wrapped into a TaskRunnable.
                val task = TaskRunnable(
                    p0,
                    second,
                    third,
                    0,
                )
                (first as Handler).post(task)
                // The post only queues the task on the Handler held in first, so it runs later on
                // that handler's looper and not during this call.
                Unit
            }

            6 -> {
                // Same shape as kind 4, with its own composable key and a different last argument
                // for ItemContentLambda2.
                p0 as androidx.tv.foundation.lazy.list.TvLazyListScope
                val channels = second as List<*>
                p0.items(channels.size, itemContent = androidx.compose.runtime.internal.composableLambdaInstance(1034059820, true, ItemContentLambda2(
                            channels,
                            third,
                            first,
                            2,
                        )) as @androidx.compose.runtime.Composable androidx.tv.foundation.lazy.list.TvLazyListItemScope.(Int) -> Unit)
                Unit
            }

            7 -> {
                val channels = second as List<ListEntry>
                // Builds a new list where every entry whose id equals that of third is replaced by
                // p0, keeping order and size; for entries [a, b, c] with third having b's id the
                // result is [a, p0, c], and with no matching id the list is only copied.
                val key = channels.map { if (it.id == (third as ListEntry).id) p0 else it }
                (first as Function1<Any?, Any?>)
                    .invoke(key)
                Unit
            }

            8 -> {
                // Runs first(second, third) only when focus is gained; losing focus does nothing.
                p0 as androidx.compose.ui.focus.FocusState
                if (p0.isFocused) {
                    (first as Function2<Any?, Any?, Any?>)
                        .invoke(
                            second,
                            third,
                        )
                }
                Unit
            }

            9 -> {
                p0 as Channel
                val id = p0.key()
                // first is the set of favourite keys captured at construction; it is not re-read
                // from preferences here.
                val favorites = first as Set<String>
                val isFavourite = id in favorites
                val key = p0.key()
                // Toggles membership: with favourites {"a", "b"} and key "b" the result is {"a"},
                // and with key "c" it is {"a", "b", "c"}.
                val favs = if (isFavourite) favorites - key
                else favorites + key
                val preferences = second as Preferences
                // Saved as a single string with one key per line, in the set's iteration order,
                // under the scoped "free_favourites" key.
                preferences.saveString(
                    Preferences.scopedKey("free_favourites"),
                    favs.joinToString("\n"),
                )
                // Raising the revision by one gives observers of revisionState a new value, which
                // tells them favourites changed.
                FeatureFlags.revisionState.value = 1 + FeatureFlags.revision()
                val message = (if (isFavourite) "Removed from favourites: " else "Added to favourites: ") +
                        p0.name
                // Duration 0 is Toast.LENGTH_SHORT; third must be a Context.
                Toast.makeText(third as Context, message, 0)
                    .show()
                Unit
            }

            10 -> {
                // Here the list comes from first, with second and third passed on as the other two
                // values.
                p0 as androidx.tv.foundation.lazy.list.TvLazyListScope
                val channels = first as List<*>
                p0.items(channels.size, itemContent = androidx.compose.runtime.internal.composableLambdaInstance(-1956345326, true, ItemContentLambda2(
                            channels,
                            second,
                            third,
                            3,
                        )) as @androidx.compose.runtime.Composable androidx.tv.foundation.lazy.list.TvLazyListItemScope.(Int) -> Unit)
                Unit
            }

            11 -> {
                p0 as androidx.tv.foundation.lazy.list.TvLazyListScope
                // Adds the games header first, then two settings items, then one item per system,
                // so the order of these calls is the order shown on screen.
                p0.item(content = HomeItemContent.gamesHeader as @androidx.compose.runtime.Composable androidx.tv.foundation.lazy.list.TvLazyListItemScope.() -> Unit)
                val handler = first
                val handlerProxy = second
                p0.item(content = androidx.compose.runtime.internal.composableLambdaInstance(-359272862, true, SettingsListItems2(
                            handler,
                            handlerProxy,
                            0,
                        )) as @androidx.compose.runtime.Composable androidx.tv.foundation.lazy.list.TvLazyListItemScope.() -> Unit)
                p0.item(content = androidx.compose.runtime.internal.composableLambdaInstance(1833240931, true, SettingsListItems2(
                            handler,
                            handlerProxy,
                            1,
                        )) as @androidx.compose.runtime.Composable androidx.tv.foundation.lazy.list.TvLazyListItemScope.() -> Unit)
                val systemCatalog = SystemCatalog.systems
                // The count comes from SystemCatalog.systems, while third is what
                // ItemContentLambda2 receives as its list.
                p0.items(systemCatalog.size, itemContent = androidx.compose.runtime.internal.composableLambdaInstance(85046644, true, ItemContentLambda2(
                            third,
                            handler,
                            handlerProxy,
                            4,
                        )) as @androidx.compose.runtime.Composable androidx.tv.foundation.lazy.list.TvLazyListItemScope.(Int) -> Unit)
                Unit
            }

            12 -> {
                p0 as String
                // The StopCommand built from the string, second and third is launched as a suspend
                // block in the scope held in first.
                val setter = StopCommand(
                    p0,
                    second,
                    third,
                    null,
                )
                (first as kotlinx.coroutines.CoroutineScope).launch(block = setter as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                Unit
            }

            13 -> {
                p0 as androidx.compose.ui.focus.FocusState
                val running = p0.isFocused
                (third as MutableState<Boolean>).value = running
                if (p0.isFocused) {
                    (first as Function1<Any?, Any?>)
                        .invoke(second)
                }
                Unit
            }

            14 -> {
                p0 as androidx.tv.foundation.lazy.list.TvLazyListScope
                val keys = second as List<*>
                // ListItemKeyLambda supplies each item's key, so the lazy list can follow items by
                // key and not only by position when the list changes.
                p0.items(keys.size, key = ListItemKeyLambda(5, keys), itemContent = androidx.compose.runtime.internal.composableLambdaInstance(1963686770, true, ItemContentLambda2(
                            keys,
                            third,
                            first,
                            5,
                        )) as @androidx.compose.runtime.Composable androidx.tv.foundation.lazy.list.TvLazyListItemScope.(Int) -> Unit)
                Unit
            }

            15 -> {
                p0 as androidx.tv.foundation.lazy.list.TvLazyListScope
                val ctx = first as Context
                val setting = second as MutableState<*>
                val state = third as MutableState<*>
                // Builds a settings page: three fixed items, an instruction item only when state
                // holds a non-null string, then for each InfoSection a header and one row per
                // entry.
                p0.item(content = androidx.compose.runtime.internal.composableLambdaInstance(371929921, true, SettingsItemRenderer(
                            ctx,
                            setting,
                            state,
                        )) as @androidx.compose.runtime.Composable androidx.tv.foundation.lazy.list.TvLazyListItemScope.() -> Unit)
                p0.item(content = androidx.compose.runtime.internal.composableLambdaInstance(1556091384, true, SettingsItems(
                            ctx,
                            state,
                            1,
                        )) as @androidx.compose.runtime.Composable androidx.tv.foundation.lazy.list.TvLazyListItemScope.() -> Unit)
                p0.item(content = androidx.compose.runtime.internal.composableLambdaInstance(-529751431, true, SettingsItems(
                            ctx,
                            state,
                            2,
                        )) as @androidx.compose.runtime.Composable androidx.tv.foundation.lazy.list.TvLazyListItemScope.() -> Unit)
                val instruction = (state.value as String?)
                if (instruction != null) {
                    // Two sections with 3 and 2 entries give 3 + 2 headers + 5 rows = 10 items, or
                    // 11 with an instruction.
                    p0.item(content = androidx.compose.runtime.internal.composableLambdaInstance(555766753, true, ItemContent(
                                instruction,
                                4,
                            )) as @androidx.compose.runtime.Composable androidx.tv.foundation.lazy.list.TvLazyListItemScope.() -> Unit)
                }
                val infoSection = (setting.value as List<InfoSection>)
                for (section in infoSection) {
                    p0.item(content = androidx.compose.runtime.internal.composableLambdaInstance(-1500027071, true, UiLambda(
                                section,
                                4,
                            )) as @androidx.compose.runtime.Composable androidx.tv.foundation.lazy.list.TvLazyListItemScope.() -> Unit)
                    // Entries must be Pairs of Strings; any other element type throws at the casts
                    // below.
                    val rowList = section.entries as List<Pair<*, *>>
                    for (pair in rowList) {
                        val rowKey = pair.first as String
                        val rowVal = pair.second as String
                        p0.item(content = androidx.compose.runtime.internal.composableLambdaInstance(-1482201544, true, SettingsContent3(
                                    rowKey,
                                    rowVal,
                                    ctx,
                                    state,
                                )) as @androidx.compose.runtime.Composable androidx.tv.foundation.lazy.list.TvLazyListItemScope.() -> Unit)
                    }
                }
                Unit
            }

            16 -> {
                p0 as List<*>
                val cameras = second as List<Camera>
                val updated = cameras.map { camera ->
                    if (camera.id == (third as Camera).id) {
                        // p0 is the list of selected CameraGrid objects; only the camera with
                        // third's id gets their ids, in the order given, and every other camera is
                        // kept as it is.
                        val selectedIds = p0.map { p -> (p as CameraGrid).id }
                        camera.copy(gridIds = selectedIds)
                    } else camera
                }
                (first as Function1<Any?, Any?>)
                    .invoke(updated)
                Unit
            }

            17 -> {
                p0 as IptvFavourite
                // Only movies become a playable VodItem; every other kind takes the else path.
                if (p0.kind == MediaKind.Movies) {
                    val serverInfo = (first as ContentRepository).remote.config
                    val extension = "mp4"
                    val id = p0.id
                    val name = p0.name
                    // Only the username and password are URL-encoded (UTF-8, with a space as
                    // "%20"). The base URL and the id go in unchanged, and the path ends in
                    // "<id>.mp4".
                    val url = "${serverInfo.normalizedServerUrl()}/movie/" +
                            "${URLEncoder.encode(serverInfo.username, "UTF-8").replace("+", "%20")}/" +
                            "${URLEncoder.encode(serverInfo.password, "UTF-8").replace("+", "%20")}/$id.$extension"
                    // For a movie with id 42 the item id is "movie:42" and the URL path ends in
                    // "/42.mp4"; setting the state in second is what hands the item on.
                    val downloadRequest = VodItem(
                        name,
                        url,
                        "movie:$id",
                        poster = p0.logo,
                    )
                    (second as MutableState<Any?>).value = downloadRequest
                } else {
                    // Non-movie items record the Watchlist error and switch the section held in
                    // third to LiveTv.
                    SharedStateHolder.setError(Remote.Watchlist)
                    (third as MutableState<Any?>).value = HomeSection.LiveTv
                }
                Unit
            }

            18 -> {
                // first(p0) runs before second(third), so the string is handed on before the
                // second callback fires.
                p0 as String
                (first as Function1<Any?, Any?>)
                    .invoke(p0)
                (second as Function1<Any?, Any?>)
                    .invoke(third)
                Unit
            }

            19 -> {
                p0 as androidx.compose.ui.focus.FocusState
                val isSettings = p0.isFocused
                (third as MutableState<Boolean>).value = isSettings
                // Focus is stored on every change, but first(second) is skipped when second is
                // already the Settings section.
                if (p0.isFocused && second as HomeSection != HomeSection.Settings) {
                    (first as Function1<Any?, Any?>)
                        .invoke(second)
                }
                Unit
            }

            20 -> {
                (first as MutableState<Boolean>).value = false
                (second as MutableState<Any?>).value = null
                (third as MutableState<Any?>).value = p0
                Unit
            }

            21 -> {
                p0 as androidx.tv.foundation.lazy.list.TvLazyListScope
                // first must be an ArrayList; another List implementation fails this cast.
                val rows = first as ArrayList<*>
                p0.items(rows.size, itemContent = androidx.compose.runtime.internal.composableLambdaInstance(-477461939, true, ItemRowRenderer(
                            rows,
                            second,
                            3,
                        )) as @androidx.compose.runtime.Composable androidx.tv.foundation.lazy.list.TvLazyListItemScope.(Int) -> Unit)
                // A single trailing item built from third follows the rows.
                p0.item(content = androidx.compose.runtime.internal.composableLambdaInstance(1443435190, true, ListItemRenderer(
                            third,
                            15,
                        )) as @androidx.compose.runtime.Composable androidx.tv.foundation.lazy.list.TvLazyListItemScope.() -> Unit)
                Unit
            }

            22 -> {
                // Same body as kind 18: first(p0), then second(third).
                p0 as String
                (first as Function1<Any?, Any?>)
                    .invoke(p0)
                (second as Function1<Any?, Any?>)
                    .invoke(third)
                Unit
            }

            23 -> {
                p0 as VodItem
                val selected = second as VodItem?
                val vod = third as List<VodItem>
                // With no selected item p0 is appended; with a selection the entry with p0's id is
                // replaced, and if none matches the list is saved unchanged.
                val updated = if (selected == null) {
                    vod + p0
                } else {
                    vod.map { if (it.id == p0.id) p0 else it }
                }
                (first as Preferences).saveVodItems(updated)
                Unit
            }

            24 -> {
                p0 as androidx.compose.ui.focus.FocusState
                val initialized = p0.isFocused
                (third as MutableState<Boolean>).value = initialized
                if (p0.isFocused) {
                    (first as Function1<Any?, Any?>)
                        .invoke(second)
                }
                Unit
            }

            25 -> {
                p0 as PlaceResult
                val settings = second as LauncherSettings
                // Only the weather place name and coordinates change; every other setting is
                // copied.
                val updated = settings.copy(
                    weatherPlace = p0.name,
                    weatherLatitude = p0.latitude,
                    weatherLongitude = p0.longitude,
                )
                (first as Function1<Any?, Any?>)
                    .invoke(updated)
                (third as MutableState<Any?>).value = SettingsSection.Main
                Unit
            }

            26 -> {
                // Set before the check below, so it becomes true even when the web admin is not
                // started; p0 is ignored.
                ActivityBridge.serverRunning = true
                if ((second as State<Boolean>).value) {
                    // The web admin starts only while the State in second holds true.
                    startWebAdmin(first as Context)
                }
                // The runnable is returned, not run; the caller decides what to do with it.
                ActionRunnable(6, first as Context, third as MutableState<*>)
            }

            27 -> {
                p0 as androidx.tv.foundation.lazy.list.TvLazyListScope
                val state = third
                // A single header item comes first, then one item per group of second, both built
                // with first and third.
                p0.item(content = androidx.compose.runtime.internal.composableLambdaInstance(298802570, true, UiLambdaAlt(
                            7,
                            first,
                            state,
                        )) as @androidx.compose.runtime.Composable androidx.tv.foundation.lazy.list.TvLazyListItemScope.() -> Unit)
                val groups = second as List<*>
                p0.items(groups.size, itemContent = androidx.compose.runtime.internal.composableLambdaInstance(-2047120749, true, ListItemRenderer2(
                            groups,
                            first,
                            state,
                            0,
                        )) as @androidx.compose.runtime.Composable androidx.tv.foundation.lazy.list.TvLazyListItemScope.(Int) -> Unit)
                Unit
            }

            28 -> {
                // Draws one frame; third holds the current time as a Number, and first and second
                // hold the two lists of shapes.
                p0 as androidx.compose.ui.graphics.drawscope.DrawScope
                val drawWidth = p0.size.width
                val drawHeight = p0.size.height
                val timeState = third as MutableState<*>
                // Rising shapes, each with a highlight and a line hanging below it.
                for (particle in first as List<RandomStyle>) {
                    // Each shape moves at its own speed because time is scaled per shape.
                    val time = (timeState.value as Number).toFloat() * particle.speed
                    val phase = particle.phase
                    val w = particle.widthFraction * drawWidth
                    val h = w * 1.25f
                    // For non-negative time the fraction f = (time + phase) % 1 runs from 0 up to
                    // 1, so the centre moves from 1.2 × height below the top to -0.3 × height: f =
                    // 0 gives 1.2H and f = 0.5 gives 0.45H, so shapes rise, leave the top and
                    // start again below the bottom.
                    val fall = (1.2f - (time + phase) % 1.0f * 1.5f) * drawHeight
                    val now = (timeState.value as Number).toFloat()
                    val sway = particle.swayFrequency
                    // The shape sits at its x fraction of the width plus a sine sway of at most
                    // 0.04 of the width; phase shifts each shape's sway.
                    val drift = (sin(phase * 6.28f + now * sway) * 0.04f + particle.x) * drawWidth
                    val white = androidx.compose.ui.graphics.Color.White
                    val halfH = h / 2
                    // fall is the oval's centre, so y is its bottom edge, where the hanging line
                    // starts.
                    val y = fall + halfH
                    // The line hangs 0.75 × h below the oval, with its lower end swaying by up to
                    // 0.012 of the width, drawn 2.5 px wide at 60% white.
                    p0.drawLine(
                        white.copy(alpha = 0.6f),
                        androidx.compose.ui.geometry.Offset(drift, y),
                        androidx.compose.ui.geometry.Offset(
                            0.012f * drawWidth * sin((timeState.value as Number).toFloat() * sway) + drift,
                            0.75f * h + y,
                        ),
                        2.5f,
                    )
                    // The body oval is centred on (drift, fall).
                    p0.drawOval(
                        particle.color,
                        androidx.compose.ui.geometry.Offset(drift - w / 2, fall - halfH),
                        androidx.compose.ui.geometry.Size(w, h),
                    )
                    // Drawn after the body so the small 35% white highlight lies on top, up and to
                    // the left of the centre.
                    p0.drawOval(
                        white.copy(alpha = 0.35f),
                        androidx.compose.ui.geometry.Offset(drift - w * 0.28f, fall - h * 0.34f),
                        androidx.compose.ui.geometry.Size(w * 0.22f, h * 0.28f),
                    )
                }
                // Falling shapes, each drawn rotated around its own position.
                for (flake in second as List<RandomStyle2>) {
                    val flakeCycle = (timeState.value as Number).toFloat() * flake.speed
                    val phase = flake.phase
                    // For non-negative time the fraction runs from 0 to 1.15, so py goes from
                    // -0.08 × height, just above the top, down to 1.07 × height, just past the
                    // bottom, and then wraps.
                    val py = ((flakeCycle + phase) % 1.15f - 0.08f) * drawHeight
                    val px = (sin(
                        6.0f * phase + (timeState.value as Number).toFloat() * flake.swayFrequency,
                    ) * 0.025f + flake.x) * drawWidth
                    // The angle is in degrees: phase × 360 sets a starting tilt and spinSpeed adds
                    // to it over time.
                    val angle = phase * 360.0f + (timeState.value as Number).toFloat() * flake.spinSpeed
                    val pivot = androidx.compose.ui.geometry.Offset(px, py)
                    val canvas = p0.drawContext
                    // The draw context size is kept so it can be restored after the canvas is
                    // restored.
                    val prevIntervalNanos = canvas.size
                    // Saving first keeps the rotation local to this shape; without the restore
                    // below the rotations would add up from one shape to the next.
                    canvas.canvas.save()
                    // Rotating about (px, py) makes the rectangle spin around its own centre.
                    canvas.transform
                        .rotate(
                            angle,
                            pivot,
                        )
                    val size = flake.size
                    // The rectangle is size wide and 0.6 × size tall, with its top-left set so
                    // that its centre is exactly (px, py).
                    val topLeft = androidx.compose.ui.geometry.Offset(px - size / 2, py - 0.3f * size)
                    val uSize = androidx.compose.ui.geometry.Size(
                        size,
                        0.6f * size,
                    )
                    p0.drawRect(
                        flake.color,
                        topLeft,
                        uSize,
                    )
                    canvas.canvas.restore()
                    canvas.size = prevIntervalNanos
                }
                Unit
            }

            else -> {
                // first is the dispatcher, second the lifecycle owner and third the callback,
                // whatever the local names say.
                val key = first as androidx.activity.OnBackPressedDispatcher
                val composer = second as androidx.lifecycle.LifecycleOwner
                val flags = third as androidx.activity.OnBackPressedCallback
                // Tied to the owner's lifecycle, the callback only acts while the owner is at
                // least started and is removed when the owner is destroyed.
                key.addCallback(composer, flags)
                // The returned CleanupAction gets the same callback.
                CleanupAction(flags, 8)
            }
        }
    }
}
