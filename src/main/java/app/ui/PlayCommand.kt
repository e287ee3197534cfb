package app.ui

/** Resumes the player. */
object PlayCommand : PlayerCommand
