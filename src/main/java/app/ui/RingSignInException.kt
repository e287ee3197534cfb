package app.ui

/** Ring refused this TV's sign-in (no token, or the refresh token was turned down): only a new sign-in helps. */
class RingSignInException(message: String) : Exception(message)
