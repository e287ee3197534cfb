/*
 * Holds a problem message with a success flag that may be null.
 */
package app.ui

class ErrorInfo(
    val problem: String,
    val success: Boolean?,
)
