/*
 * Calls first, then second, each time it runs; both results are dropped and branch is never read.
 */
package app.ui

import kotlin.jvm.internal.Lambda

/** Runs two callbacks in order. */
class PairedAction(
    val first: Function0<*>,
    val second: Function0<*>,
    val branch: Int,
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        first.invoke()
        second.invoke()
    }
}
