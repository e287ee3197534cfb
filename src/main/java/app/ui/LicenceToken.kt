/*
 * Immutable value pairing a kind and device with a start and end.
 */
package app.ui

data class LicenceToken(
    val kind: String, val device: String, val start: Long, val end: Long,
)
