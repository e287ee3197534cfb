/*
 * Holds a token string together with its expiry value, kept as an Int.
 */
package app.ui

class AccessToken(val token: String, val expiresAt: Int)
