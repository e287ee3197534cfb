/*
 * Exception built from a message, optionally with an integer code.
 */
package app.ui

internal class FetchException : Exception {
    constructor(message: String) : super(message)
    constructor(s: String, code: Int) : super(s)
}
