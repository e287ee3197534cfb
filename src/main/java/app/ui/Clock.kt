/*
 * Supplies the current wall-clock time in milliseconds as a callable function.
 */
package app.ui

object Clock : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
