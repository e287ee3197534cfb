/*
 * ScreenLambda packs many unrelated callbacks into one class: five untyped fields plus a branch
 * code. The secondary constructors place each caller's arguments into those fields, and the invoke
 * methods cast them back for the branch chosen. The one-argument invoke fills TV lazy lists and
 * grids, attaches a player listener, checks PINs, handles speech and activity results, draws a
 * text cursor or shows a popup. The two-argument invoke runs a BrowserCore composable again. Each
 * branch assumes its fields hold the types it casts them to, and a mismatch throws
 * ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.os.Build
import android.os.Parcelable
import androidx.activity.compose.ActivityResultLauncherHolder
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.text.DefaultCursorThickness
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupLayout
import androidx.compose.ui.window.PopupProperties
import androidx.media3.exoplayer.ExoPlayer
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope
import androidx.tv.foundation.lazy.grid.TvLazyGridScope
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyListScope
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Lambda

/** One-argument lambda shared by several screens; [branch] selects the body that runs. */
class ScreenLambda(
    val target: Any?,
    val primaryRef: Any?,
    val secondaryRef: Any?,
    val dependency: Any?,
    val callback: Any?,
    val branch: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?>, (Composer, Int) -> Any? {

    /**
     * The argument order differs from the primary constructor, and each value is moved into the
     * field its branch casts it from.
     */
    constructor(target: Any?, dependency: Any?, callback: Function1<*, *>, primaryRef: MutableState<*>, secondaryRef: MutableState<*>, branch: Int) :
        this(target, primaryRef, secondaryRef, dependency, callback, branch)

    /**
     * This fills the same fields as the constructor above but takes callback last, so callers of
     * either shape reach the same branch bodies.
     */
    constructor(target: Any?, dependency: Any?, primaryRef: MutableState<*>, secondaryRef: MutableState<*>, callback: Any?, branch: Int) :
        this(target, primaryRef, secondaryRef, dependency, callback, branch)

    /**
     * This fixes branch 5: the list becomes target, the snapshot list becomes dependency and the
     * modifier becomes callback, which is where the sorted-list body reads them.
     */
    constructor(items: List<*>, primaryRef: MutableState<*>, listState: SnapshotStateList<*>, focus: Modifier, secondaryRef: MutableState<*>) :
        this(items, primaryRef, secondaryRef, listState, focus, 5)

    /**
     * This fixes branch 0, the settings-style list: preferences go into dependency and onAction
     * into callback.
     */
    constructor(items: List<*>, primaryRef: MutableState<*>, preferences: Preferences, secondaryRef: MutableState<*>, onAction: Function0<*>) :
        this(items, primaryRef, secondaryRef, preferences, onAction, 0)

    /**
     * Branch 10 matches no numbered case, so invoke(p) runs the popup body in the else arm.
     * Properties, tag and direction go into the fields that body passes to updateParameters.
     */
    internal constructor(view: PopupLayout, onDismiss: Function0<*>, properties: PopupProperties, tag: String, direction: LayoutDirection) :
        this(view, properties, tag, direction, onDismiss, 10)

    // Recomposition callback shared by several BrowserCore composables; kind picks the one to run again.
    constructor(core: BrowserCore, changed: Int, kind: Int) : this(core, changed, null, null, null, kind)

    /**
     * Branch picks the body, and p is cast to what that body expects: a lazy scope, a PIN string,
     * an ActivityResult or a draw scope. The result is Unit, an error message or null, or an
     * object the body builds from the player, holder or popup view.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?): Any? = when (branch) {
        0 -> {
            // Items appear in the order they are added here: two fixed singleton items, one row
            // per entry of target, three sections, an optional query message and then the action
            // item.
            val scope = p as TvLazyListScope
            scope.item(content = ColumnSingletons.headerItem as @Composable TvLazyListItemScope.() -> Unit)
            scope.item(content = ColumnSingletons.descriptionItem as @Composable TvLazyListItemScope.() -> Unit)
            val items = target as List<Any?>
            val size = items.size
            // Every row reports a null content type and no key is passed, so rows are identified
            // by position.
            val contentType: (Int) -> Any? = { null }
            val selection = primaryRef as MutableState<Any?>
            val preferences = dependency as Preferences
            val rowContent = ListRowContent(items, selection, preferences, 1)
            scope.items(size, null, contentType, ComposableLambdaImpl(-906771355, true, rowContent) as @Composable TvLazyListItemScope.(Int) -> Unit)
            val firstSection = SectionContent(selection, preferences, 0)
            scope.item(content = ComposableLambdaImpl(-1698334911, true, firstSection) as @Composable TvLazyListItemScope.() -> Unit)
            val secondSection = SectionContent(selection, preferences, 1)
            scope.item(content = ComposableLambdaImpl(1556340546, true, secondSection) as @Composable TvLazyListItemScope.() -> Unit)
            val query = secondaryRef as MutableState<Any?>
            val querySection = SectionContent(preferences, query)
            scope.item(content = ComposableLambdaImpl(516048707, true, querySection) as @Composable TvLazyListItemScope.() -> Unit)
            // query.value must be a non-null String, and the message row is added only while it
            // holds at least one character.
            if ((query.value as String).length > 0) {
                val queryMessage = MessageContent(query, 4)
                scope.item(content = ComposableLambdaImpl(1751759204, true, queryMessage) as @Composable TvLazyListItemScope.() -> Unit)
            }
            val onAction = callback as Function0<*>
            val actionItem = ActionContent(1, onAction)
            scope.item(content = ComposableLambdaImpl(-524243132, true, actionItem) as @Composable TvLazyListItemScope.() -> Unit)
            Unit
        }
        1 -> {
            val scope = p as TvLazyListScope
            val message = primaryRef as MutableState<Any?>
            // A null message adds no row; the nullable cast lets a missing message pass without
            // throwing.
            if ((message.value as String?) != null) {
                val messageItem = MessageContent(message, 6)
                scope.item(content = ComposableLambdaImpl(-1859741071, true, messageItem) as @Composable TvLazyListItemScope.() -> Unit)
            }
            // A null value in secondaryRef means results have not arrived and shows the loading
            // item. A loaded state with an empty target shows the empty item instead. Rows are
            // still added afterwards, and there are none when target is empty.
            val loaded = (secondaryRef as MutableState<Any?>).value as List<Any?>?
            val items = target as List<Any?>
            if (loaded == null) {
                scope.item(content = ResultSingletons.loadingItem as @Composable TvLazyListItemScope.() -> Unit)
            } else if (items.isEmpty()) {
                scope.item(content = ResultSingletons.emptyItem as @Composable TvLazyListItemScope.() -> Unit)
            }
            val size = items.size
            // target must be an ArrayList here, not just any List, or this cast throws.
            val rows = items as ArrayList<Any?>
            val itemKey = H.a_2(5, rows)
            val contentType = H.a_2(6, rows)
            val selectedState = callback as MutableState<Any?>
            val onToggle = dependency as Function1<Any?, Any?>
            val results = secondaryRef as MutableState<Any?>
            val rowContent = SelectableRowContent(rows, rows, onToggle, results, selectedState)
            scope.items(size, itemKey, contentType, ComposableLambdaImpl(-906771355, true, rowContent) as @Composable TvLazyListItemScope.(Int) -> Unit)
            Unit
        }
        2 -> {
            // The observer is built over the four states and the player and registered before
            // returning, so events fired after this point reach it. The returned
            // ObserverDisposable gets the same player and observer.
            val callbackState = callback as MutableState<Any?>
            val eventState = dependency as MutableState<Any?>
            val owner = target as ExoPlayer
            val firstState = primaryRef as MutableState<Any?>
            val secondState = secondaryRef as MutableState<Any?>
            val observer = LifecycleStateObserver(eventState, owner, firstState, secondState, callbackState)
            (owner as ExoPlayer).addListener(observer)
            ObserverDisposable(4, owner, observer)
        }
        3 -> {
            // The check itself happens in PinValidator. A null result means the PIN was accepted,
            // and only then is the navigation state set to target.
            val pin = p as String
            val pinState = secondaryRef as MutableState<Any?>
            val error = PinValidator.validate(dependency as Function1<Any?, Any?>, primaryRef as MutableState<Any?>, pinState, pin)
            if (error == null) {
                (callback as MutableState<Any?>).value = target as NavTarget
            }
            // The error text goes back to the caller unchanged, and it is null on success.
            error
        }
        4 -> {
            val scope = p as TvLazyGridScope
            // The key and content-type lambdas are built over the same list as the tiles, so index
            // i maps to the same entry in all three.
            val items = target as List<Any?>
            val size = items.size
            val itemKey = ItemKeyLambda(20, items)
            val contentType = ItemKeyLambda(21, items)
            val tileSettings = dependency as TileSettings
            val onSelect = callback as Function1<Any?, Any?>
            val firstState = primaryRef as MutableState<Any?>
            val secondState = secondaryRef as MutableState<Any?>
            val tileContent = TileContent(items, tileSettings, onSelect, items, firstState, secondState, 4)
            scope.items(size, itemKey, contentType = contentType, itemContent = ComposableLambdaImpl(-619965551, true, tileContent) as @Composable TvLazyGridItemScope.(Int) -> Unit)
            Unit
        }
        5 -> {
            val scope = p as TvLazyListScope
            val message = primaryRef as MutableState<Any?>
            // The message item comes first and the footer last, with the item rows between them.
            val messageItem = MessageContent(message, 16)
            scope.item(content = ComposableLambdaImpl(1549074274, true, messageItem) as @Composable TvLazyListItemScope.() -> Unit)
            val comparator = ItemComparator(17)
            // Sorting happens before keys and rows are built, so both use positions in the sorted
            // copy rather than in target.
            val sorted = (target as List<Any?>).sortedWith(comparator)
            val size = sorted.size
            val itemKey = ItemKeyLambda(27, sorted)
            val contentType = ItemKeyLambda(28, sorted)
            val listState = dependency as SnapshotStateList<*>
            val focus = callback as Modifier
            val rowContent = ItemRowContent(sorted, listState, focus, 3)
            scope.items(size, itemKey, contentType, ComposableLambdaImpl(-522110153, true, rowContent) as @Composable TvLazyListItemScope.(Int) -> Unit)
            val footerState = secondaryRef as MutableState<Any?>
            val footer = FooterContent(focus, footerState, 21)
            scope.item(content = ComposableLambdaImpl(460176217, true, footer) as @Composable TvLazyListItemScope.() -> Unit)
            Unit
        }
        6 -> {
            val pin = p as String
            // lockedUntil holds epoch milliseconds. While now is before it, the PIN is not checked
            // and the remaining wait is shown, rounded by dividing by 1000 and adding one: for
            // example, 4500 ms left gives 4 + 1, which shows "Wait 5s."
            val currentTimeMillis = System.currentTimeMillis()
            val lockedUntil = primaryRef as MutableState<Any?>
            if (currentTimeMillis < (lockedUntil.value as Number).toLong()) {
                "Too many tries. Wait " +
                    (((lockedUntil.value as Number).toLong() - currentTimeMillis) / 1000 + 1L) + "s."
            } else {
                val checkPin = target as Function2<Any?, Any?, Any?>
                val profile = dependency as Profile
                // checkPin decides the match and must return a Boolean, or this cast throws.
                val matches = checkPin.invoke(profile, pin) as Boolean
                val attempts = secondaryRef as MutableState<Any?>
                if (matches) {
                    // A correct PIN clears the failure count before the profile is handed to
                    // callback, and null signals that there was no error.
                    attempts.value = 0
                    (callback as Function1<Any?, Any?>).invoke(profile)
                    null
                } else {
                    // The count only grows on a mismatch. Reaching five resets it to zero, so
                    // after the lock ends the user again gets five tries.
                    attempts.value = (attempts.value as Number).toInt() + 1
                    // Five wrong entries in a row lock input for 30 seconds.
                    if ((attempts.value as Number).toInt() >= 5) {
                        attempts.value = 0
                        lockedUntil.value = currentTimeMillis + 30000
                        "Too many tries. Locked for 30s."
                    } else {
                        "Wrong PIN."
                    }
                }
            }
        }
        7 -> {
            val result = p as ActivityResult
            // -1 is Activity.RESULT_OK. Any other code, such as a cancel, is ignored and nothing
            // reaches SpeechResultHandler.
            if (result.resultCode == -1) {
                val data = result.data
                var matches: List<Any?>? = null
                if (data != null) {
                    // The recognizer's matches are read from the standard speech results extra. A
                    // missing intent or extra becomes an empty list, so the handler always
                    // receives a list.
                    matches = data.getStringArrayListExtra("android.speech.extra.RESULTS")
                }
                if (matches == null) {
                    matches = emptyList()
                }
                val coroutineScope = dependency as CoroutineScope
                val speechCallback = callback as SpeechCallback
                SpeechResultHandler.handle(target as Map<Any?, Any?>, coroutineScope, primaryRef as MutableState<Any?>, secondaryRef as MutableState<Any?>, speechCallback, matches)
            }
            Unit
        }
        8 -> {
            // The rememberLauncherForActivityResult callback: it forwards each result to the
            // current value of the remembered onResult state.
            val currentOnResult = callback as MutableState<*>
            // The state is read when a result arrives, not when the callback is built, so a newer
            // onResult stored in the state takes effect without registering again.
            val launcherCallback = ActivityResultCallback<Any?> { (currentOnResult.value as Function1<Any?, Any?>).invoke(it) }
            val registry = primaryRef as ActivityResultRegistry
            val key = secondaryRef as String
            val contract = dependency as ActivityResultContract<Any?, Any?>
            // register(key, contract, callback), as the following steps describe:
            // A key already holding a request code keeps it. Otherwise the first generated code
            // absent from the code map is taken. If the generator runs out, this throws
            // NoSuchElementException.
            // Take the first generated request code that is not in use yet.
            // The callback is stored before any pending results are delivered.
            // A parsed result kept for this key is delivered once and then removed.
            // On API 34 and above a typed read is used. Below that, a value of the wrong type is
            // treated as absent.
            // A raw pending result is removed and turned into output by the contract before
            // the callback sees it.
            val launcher = registry.register(key, contract, launcherCallback)
            // The holder is given the new launcher, and the returned DisposeAction is built from
            // that holder.
            val launcherHolder = target as ActivityResultLauncherHolder<Any?>
            launcherHolder.launcher = launcher
            DisposeAction(launcherHolder, 7)
        }
        9 -> {
            val drawScope = p as ContentDrawScope
            // The content is drawn first, so the cursor line lands on top of it.
            drawScope.drawContent()
            // The animated value is clamped to the range 0 to 1 and used as the line's alpha; at
            // exactly 0 nothing is drawn.
            val alpha = ((target as Animatable<*, *>).value as Number).toFloat().coerceIn(0.0f, 1.0f)
            if (alpha != 0.0f) {
                val packed = (secondaryRef as TextFieldValue).selection
                // The upper 32 bits of the packed value (the selection start) are the argument
                // given to originalToTransformed.
                val offset = (primaryRef as OffsetMapping).originalToTransformed(packed.start)
                val layoutResult = (dependency as LegacyTextFieldState).layoutResult
                val textLayout = layoutResult?.value
                // Until a text layout exists, the cursor rectangle is all zeros, so the line sits
                // at the left edge with zero height.
                val cursorRect = if (textLayout != null) {
                    textLayout.getCursorRect(offset)
                } else {
                    Rect(0.0f, 0.0f, 0.0f, 0.0f)
                }
                val width = with(drawScope) { DefaultCursorThickness.toPx() }
                // x starts at half the line width, so the stroke's left half stays inside the box.
                var x = width / 2
                // The line's centre is cursorRect.left plus half the width, capped at the box
                // width minus half the width, and x stays at half the width if that result is
                // smaller. With width 2 and box width 100, left 99 gives min(100, 99) = 99. Left
                // -5 gives -4, which is below 1, so x stays 1.
                val clamped = (cursorRect.left + x).coerceAtMost(drawScope.size.width - x)
                if (!(clamped < x)) {
                    x = clamped
                }
                val start = Offset(x, cursorRect.top)
                val end = Offset(x, cursorRect.bottom)
                // Start and end share x, so the cursor is a vertical line from the rectangle's top
                // to its bottom, drawn with the brush taken from callback.
                drawScope.drawLine(callback as Brush, start, end, width, alpha = alpha)
            }
            Unit
        }
        else -> {
            // This arm runs for branch 10 from the popup constructor and for any other code not
            // listed above.
            val view = target as PopupLayout
            val params = view.params
            // The view is added with its own params before updateParameters configures it. The
            // returned action holds the view for disposal.
            view.show()
            view.updateParameters(callback as Function0<Unit>, primaryRef as PopupProperties, secondaryRef as String, dependency as LayoutDirection)
            DisposeAction(view, 14)
        }
    }

    /**
     * target must be a BrowserCore and primaryRef the Int changed flags from the constructor that
     * takes them, or these casts throw.
     */
    override fun invoke(composer: Composer, force: Int): Any? {
        val core = target as BrowserCore
        val changed = primaryRef as Int
        when (branch) {
            // changed or 1 sets the lowest bit before the flags go through updateChangedFlags, and
            // every kind passes the same adjusted flags to its composable.
            0 -> ReminderHost(core, composer, updateChangedFlags(changed or 1))
            1 -> CoreStatus(core, composer, updateChangedFlags(changed or 1))
            2 -> ObserveCore(core, composer, updateChangedFlags(changed or 1))
            3 -> ObserveCore(core, composer, updateChangedFlags(changed or 1))
            4 -> CorePanel(core, composer, updateChangedFlags(changed or 1))
            5 -> CoreControls(core, composer, updateChangedFlags(changed or 1))
            else -> CoreOverlay(core, composer, updateChangedFlags(changed or 1))
        }
        return Unit
    }
}
