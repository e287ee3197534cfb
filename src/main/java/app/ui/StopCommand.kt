package app.ui

/** Stops the player and closes it. */
object StopCommand : PlayerCommand
