package app.ui

/** What a player screen does when its player stops: posted by [PlayerStateListener]. */
typealias PlayerAction = () -> Unit

/**
 * Runs the player's [action] from the main thread's queue. [kind] says why it was posted: 1 when
 * playback ended, 2 after a playback error.
 */
class PlayerCallback(val kind: Int, private val action: PlayerAction) : Runnable {
    override fun run() {
        action()
    }
}
