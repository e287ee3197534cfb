/*
 * Immutable record of one phone-side user with a name, an optional icon and two flags.
 */
package app.ui

data class PhoneUser(
    val id: String,
    val name: String,
    val icon: String?,
    val pin: Boolean,
    val current: Boolean,
)
