/*
 * A function object with two behaviours, chosen by the constructor that built it and kept in mode.
 * When it is built with an ExoPlayer and an IptvClient, invoking it creates a PlayerErrorListener,
 * attaches it to the player and returns an ActionRunnable. When it is built with a StoryController
 * and a Context, invoking it with a Story saves the story, publishes the reloaded list through
 * callback, and then opens the story. The fields are loosely typed and reused by both modes, so
 * each branch casts them back to what its constructor stored.
 */
package app.ui

import app.iptv.IptvClient
import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

@Suppress("UNCHECKED_CAST")
class RecordingScreenAction : (Any?) -> Any? {

    // 0 attaches the player listener, 1 opens a picked story
    private val mode: Int
    private val stateController: Any?
    private val callback: MutableState<Any?>
    private val listState: MutableState<Any?>
    private val orchestrator: Any?
    private val startingCast: Any?
    private val listener: MutableState<Any?>
    private val playQueue: Any?

    constructor(
        scope: CoroutineScope,
        controller: StoryController,
        context: Context,
        callback: MutableState<Any?>,
        listState: MutableState<Any?>,
        listener: MutableState<Any?>,
        playQueue: MutableState<Any?>
    ) {
        // In this mode the Context goes into stateController, the controller into orchestrator and
        // the scope into startingCast, and mode 1 casts them back under those roles.
        mode = 1
        stateController = context
        this.callback = callback
        this.listState = listState
        orchestrator = controller
        startingCast = scope
        this.listener = listener
        this.playQueue = playQueue
    }

    constructor(
        playQueue: ChannelSelection,
        orchestrator: IptvClient,
        stateController: androidx.media3.exoplayer.ExoPlayer,
        callback: MutableState<Any?>,
        listState: MutableState<Any?>,
        startingCast: MutableState<Any?>,
        listener: MutableState<Any?>
    ) {
        mode = 0
        this.stateController = stateController
        this.callback = callback
        this.listState = listState
        this.orchestrator = orchestrator
        this.startingCast = startingCast
        this.playQueue = playQueue
        this.listener = listener
    }

    /**
     * Mode 0 ignores the argument. In any other mode it must be a Story, or the cast throws
     * ClassCastException.
     */
    override fun invoke(arg: Any?): Any? {
        when (mode) {
            0 -> {
                val listener = PlayerErrorListener(
                    orchestrator as IptvClient,
                    playQueue as ChannelSelection,
                    stateController as androidx.media3.exoplayer.ExoPlayer,
                    callback,
                    listState,
                    startingCast as MutableState<Any?>,
                    this.listener
                )

                (stateController as androidx.media3.exoplayer.ExoPlayer).addListener(listener)

                // Carries the player together with the same listener instance that was just added.
                return ActionRunnable(5, stateController as androidx.media3.exoplayer.ExoPlayer, listener)
            }
            else -> {
                val story = arg as Story
                val context = stateController as Context

                saveStory(context, story)

                // The stories are loaded after the save, so callback gets the stored list as it
                // stands once this story is written.
                val stories = loadStories(context)

                callback.value = stories

                openStory(
                    listState,
                    orchestrator as StoryController,
                    startingCast as CoroutineScope,
                    listener,
                    context,
                    playQueue as MutableState<Any?>,
                    callback,
                    story
                )

                return Unit
            }
        }
    }

}
