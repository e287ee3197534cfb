/*
 * A function object that returns the current wall-clock time in milliseconds.
 */
package app.ui

object CurrentTimeMillisRef : () -> Long { override fun invoke() = System.currentTimeMillis() }
