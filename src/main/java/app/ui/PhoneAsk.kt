/*
 * Holds one request as an action string, with value and kind defaulting to empty.
 */
package app.ui

data class PhoneAsk(

    val action: String,

    val value: String = "",

    val kind: String = ""

)
