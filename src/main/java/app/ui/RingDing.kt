/*
 * Holds three strings: an id, a deviceId and a kind.
 */
package app.ui

data class RingDing(val id: String, val deviceId: String, val kind: String)
