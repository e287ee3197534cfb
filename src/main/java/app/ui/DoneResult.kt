/*
 * A Sentinel result that carries a refresh token; toString prints the token.
 */
package app.ui

data class DoneResult(val refreshToken: String) : Sentinel {
    override fun toString(): String = "Done(refreshToken=$refreshToken)"
}
