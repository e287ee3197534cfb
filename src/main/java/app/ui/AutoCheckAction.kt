package app.ui

import kotlin.concurrent.thread

/**
 * Checks [pick] against [config] and applies it when the result asks for that. Kind 0 does the
 * check itself; any other kind starts that check on a new thread. A failing check changes nothing.
 */
class AutoCheckAction(
    private val config: HaConfig,
    private val pick: HaPick,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // Any kind but 0 reruns itself as kind 0 on a new thread.
        when (kind) {
            0 ->
                try {
                    // Checks a copy of config holding only this pick, so the one result is
                    // first(). Any throw is swallowed below.
                    val result = HomeAssistantApi.mergeEntities(config.copy(picked = listOf(pick))).first()
                    if (result.domain in HaEntity.STATE_DOMAINS || result.needsAction()) {
                        // Applies against the full config, not the single-pick copy.
                        HomeAssistantApi.controlEntity(config, pick.id, !result.isDone(), null)
                    }
                } catch (e: Throwable) {
                    // Best effort only.
                }
            else -> thread(block = AutoCheckAction(config, pick, 0))
        }
    }
}
