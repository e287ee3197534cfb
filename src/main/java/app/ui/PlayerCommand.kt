package app.ui

/** A transport command handed to the running player through Accounts.playbackCallback. */
sealed interface PlayerCommand
