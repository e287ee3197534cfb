package app.ui

/** What a sign-in attempt gives back: [NeedsCode] or [Failed]. */
sealed interface SignInResult
