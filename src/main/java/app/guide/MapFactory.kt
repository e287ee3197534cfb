/*
 * Zero-argument factory: kind 0 builds a new SaveableStateHolderImpl over an empty
 * insertion-ordered map, and any other kind returns null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.guide

import kotlin.jvm.internal.Lambda

class MapFactory(arity: Int, val kind: Int) : Lambda<Any?>(arity), () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> androidx.compose.runtime.saveable.SaveableStateHolderImpl(linkedMapOf())
            else -> null
        }
    }

    companion object {
        val MAP_FACTORY = MapFactory(0, 0)

        val NULL_FACTORY = MapFactory(0, 1)
    }
}
