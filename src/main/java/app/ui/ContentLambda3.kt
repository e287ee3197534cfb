/*
 * Packs four different one-argument callbacks into one function object. The init tag, set by
 * whichever secondary constructor is used, picks the branch in invoke. The nine state fields hold
 * that branch's captured values as untyped references, which are cast back on each call. Branch 0
 * takes submitted text and forwards it, with the captured keyboard controller, store, scope and
 * states, to submitProfileName. Branches 1 and 2 fill a TV lazy grid with one composable item per
 * list entry, and branch 3 attaches a player listener, may start playback and returns a result
 * object holding the player and listener.
 */
package app.ui

import androidx.compose.ui.platform.SoftwareKeyboardController

import androidx.compose.ui.focus.FocusRequester
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope
import androidx.tv.foundation.lazy.grid.TvLazyGridScope
import kotlin.jvm.internal.Lambda
import lambdas.ListIndexLambda

/** Shared body of several one-argument lambdas; [init] selects which one runs. */
class ContentLambda3 private constructor(
    val init: Int,
    val state1: Any?,
    val state2: Any?,
    val state3: Any?,
    val state4: MutableState<*>,
    val state5: MutableState<*>,
    val state6: Any?,
    val state7: Any?,
    val state8: Any?,
    val state9: Any?
) : Lambda<Any>(1), (Any?) -> Any {

    /**
     * Constructor for branch 0; each argument lands in the field of the same name.
     */
    constructor(
        state1: SoftwareKeyboardController, state2: ProfileStore, state3: CoroutineScope, state4: MutableState<*>,
        state5: MutableState<*>, state6: MutableState<*>, state7: MutableState<*>, state8: EditorState,
        state9: MutableState<*>
    ) : this(0, state1, state2, state3, state4, state5, state6, state7, state8, state9)

    /**
     * Casts are unchecked against the constructor used. Calling with an argument of another type,
     * for example a grid scope on branch 0, fails with a cast exception.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?): Any {
        when (init) {
            0 -> {
                // Branch 0 needs a String argument and always returns Unit.
                val text = p as String
                submitProfileName(
                    state1 as SoftwareKeyboardController, state2 as ProfileStore, state3 as CoroutineScope,
                    state4, state5, state6 as MutableState<*>, state7 as MutableState<*>, state8 as EditorState,
                    state9 as MutableState<*>, text
                )
                return Unit
            }
            1 -> {
                val scope = p as TvLazyGridScope
                // The grid gets exactly items.size entries. Keys and content types per index come
                // from ListIndexLambda instances built over this same list.
                val items = state1 as List<*>
                val content = GridItemLambda(
                    items, state2 as TileStyle, state3 as List<*>, state6 as Function1<*, *>, state4,
                    state7 as Function1<*, *>, state8 as ArrayList<*>, state9 as Function1<*, *>, state5
                )
                // The content lambda is wrapped as a composable item so the grid can call it for
                // each index.
                scope.items(
                    count = items.size,
                    key = ListIndexLambda(9, items) as (Int) -> Any,
                    contentType = ListIndexLambda(10, items) as (Int) -> Any?,
                    itemContent = composableLambdaInstance(-619965551, true, content)
                        as @Composable TvLazyGridItemScope.(Int) -> Unit
                )
                return Unit
            }
            2 -> {
                val scope = p as TvLazyGridScope
                val items = state1 as List<*>
                // Branch 2 passes no keys, so the grid identifies items by position; the content
                // type for each index comes from IndexLambda.
                val contentType = IndexLambda(17, items)
                val content = GridItemLambda(
                    items, state2 as TileGridState, state3 as TileStyle, state7 as List<*>, state4, state5,
                    state6 as MutableState<*>, state8 as Function1<*, *>, state9 as FocusRequester
                )
                scope.items(
                    count = items.size,
                    key = null,
                    contentType = contentType as (Int) -> Any?,
                    itemContent = composableLambdaInstance(-619965551, true, content)
                        as @Composable TvLazyGridItemScope.(Int) -> Unit
                )
                return Unit
            }
            else -> {
                // The else branch serves tag 3, the only remaining tag that any constructor sets.
                val listener = PlayerEventListener(
                    state4, state7 as PlaybackTracker, state8 as String, state9 as MediaItem, state5
                )
                val player = state1 as ExoPlayer
                // The listener is registered before playback may start below. The same instance is
                // passed into the result object, so the caller can reach it later.
                player.addListener(listener)
                // Without a saved position, playback starts from the beginning.
                if (state2 as Long? == null) {
                    startPlayback(
                        state3 as CoroutineScope, state6 as MutableState<*>, state1 as ExoPlayer, state9 as MediaItem, 0L
                    )
                }
                // Returned whether or not playback was started here, carrying the player,
                // listener, tracker, the String in state8 and the media item together.
                return PlayerEffectResult(
                    state1 as ExoPlayer, listener, state7 as PlaybackTracker, state8 as String, state9 as MediaItem,
                    state6 as MutableState<*>
                )
            }
        }
    }

    /**
     * Constructor for branch 3. Its parameters are listed out of field order, but each still fills
     * the field of the same name, as do those of the two grid constructors below.
     */
    constructor(
        state1: ExoPlayer, state2: Long?, state4: MutableState<*>, state7: PlaybackTracker, state8: String,
        state9: MediaItem, state5: MutableState<*>, state3: CoroutineScope, state6: MutableState<*>
    ) : this(3, state1, state2, state3, state4, state5, state6, state7, state8, state9)

    /**
     * Branch 1: state6, state7 and state9 are the function callbacks handed to GridItemLambda.
     */
    constructor(
        state1: List<*>, state2: TileStyle, state3: List<*>, state6: Function1<*, *>, state4: MutableState<*>,
        state7: Function1<*, *>, state8: ArrayList<*>, state9: Function1<*, *>, state5: MutableState<*>
    ) : this(1, state1, state2, state3, state4, state5, state6, state7, state8, state9)

    /**
     * Branch 2: state9 is the FocusRequester passed to each grid item.
     */
    constructor(
        state1: List<*>, state2: TileGridState, state3: TileStyle, state7: List<*>, state4: MutableState<*>,
        state5: MutableState<*>, state6: MutableState<*>, state8: Function1<*, *>, state9: FocusRequester
    ) : this(2, state1, state2, state3, state4, state5, state6, state7, state8, state9)
}
