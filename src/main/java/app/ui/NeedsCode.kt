package app.ui

/** Sign-in result that still needs a code; [hint] tells which one. */
data class NeedsCode(val hint: String) : SignInResult
