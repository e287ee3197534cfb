/*
 * Exception for setup failures, built from a message, optionally with a code.
 */
package app.ui

class SetupException : Exception {
	constructor(message: String) : super(message)

	constructor(message: String?, code: Int) : super(message)
}
