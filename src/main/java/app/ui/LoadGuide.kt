package app.ui

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Loads [channel]'s guide into [state]: the repository fetches (or takes from its cache) the
 * programmes by stream id, and they are kept under the channel's name. A channel the service has no
 * guide for gets an empty list, so its card stops waiting.
 */
class LoadGuide(
    private val state: GuideState,
    private val channel: IptvChannel,
) : suspend (CoroutineScope) -> Unit {

    /** The compiled form callers use; the continuation is always null there and is not kept. */
    constructor(state: GuideState, channel: IptvChannel, continuation: Continuation<*>?) : this(state, channel)

    override suspend fun invoke(scope: CoroutineScope) {
        state.repository.loadEpg(channel.id)
        state.guides[channel.name] = state.repository.epg[channel.id] ?: emptyList()
    }
}
