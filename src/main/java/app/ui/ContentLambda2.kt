/*
 * Provides two shared composable lambdas that draw StatusIcon: collapsed uses its default
 * arguments and expanded passes true. The private constructor limits use to these two instances.
 */
package app.ui

import androidx.compose.runtime.Composer

class ContentLambda2 private constructor(
    private val kind: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        if (kind == 0) {
            StatusIcon(composer = composer)
        } else {
            StatusIcon(true, composer = composer)
        }
    }

    companion object {
        val collapsed = ContentLambda2(0)
        val expanded = ContentLambda2(1)
    }
}
