package app.ui

/** The outcome of a sign-in attempt: [Failed] with its message, or [NeedsCode] with a hint. */
interface SignInResult
