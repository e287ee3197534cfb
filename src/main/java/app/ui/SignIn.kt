package app.ui

/**
 * A record of someone signing in (or being turned away).
 */
data class SignIn(
    val time: Long,
    val ip: String,
    val ok: Boolean,
    val external: Boolean,
    val note: String,
)
