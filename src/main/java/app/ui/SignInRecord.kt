package app.ui

/**
 * One web sign-in in [SignInLog]: when (epoch ms), from which address, whether it succeeded, whether
 * the address is outside the home network, and a note (the reason for a failure).
 */
data class SignInRecord(val time: Long, val ip: String, val ok: Boolean, val external: Boolean, val note: String)
