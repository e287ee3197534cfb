/*
 * Holds one paired phone's `id`, `name`, `keyPrint` and `pinMark` strings, plus two timestamps.
 */
package app.ui

data class PairedPhone(
    val id: String,
    val name: String,
    val keyPrint: String,
    val pinMark: String,
    /** When it was first paired. */
    val added: Long,
    /** When it was last used. */
    val lastUsed: Long,
)
