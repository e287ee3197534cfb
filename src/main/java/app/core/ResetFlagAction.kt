/*
 * Cancel action that AnimateStartLambda passes to AnimationScope; invoking it sets the owner's
 * isRunning to false.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER")

package app.core

import androidx.compose.animation.core.AnimationState
import kotlin.jvm.internal.Lambda

class ResetFlagAction(val owner: AnimationState<*, *>, val kind: Int) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        owner.isRunning = false
    }
}
