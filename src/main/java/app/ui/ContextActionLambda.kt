/*
 * A no-argument lambda that hands its stored context and callback to AppState2.showCallback,
 * whatever value variant holds.
 */
package app.ui

import android.content.Context
import kotlin.jvm.internal.Lambda

internal class ContextActionLambda(
    private val context: Context,
    private val callback: (Context) -> Unit,
    private val variant: Int
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        when (variant) {
            0 -> AppState2.showCallback(context, callback)
            else -> AppState2.showCallback(context, callback)
        }
    }
}
