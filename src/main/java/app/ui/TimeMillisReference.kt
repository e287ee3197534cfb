/*
 * Returns the current wall-clock time as epoch milliseconds on each call.
 */
package app.ui

object TimeMillisReference : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
