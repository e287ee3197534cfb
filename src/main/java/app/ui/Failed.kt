package app.ui

/** A failed result, with its message. */
data class Failed(val message: String) : SignInResult
