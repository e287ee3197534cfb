/*
 * One-argument function: kind 0 wraps its argument, cast to a map, in a new
 * SaveableStateHolderImpl, and any other kind returns the argument unchanged, as IDENTITY does.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.guide

import kotlin.jvm.internal.Lambda

class MapWrapper(arity: Int, val kind: Int) : Lambda<Any?>(arity), (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> androidx.compose.runtime.saveable.SaveableStateHolderImpl(p1 as Map<Any, Any?>)
            else -> p1
        }
    }

    companion object {
        val MAP_WRAPPER = MapWrapper(1, 0)

        val IDENTITY = MapWrapper(1, 1)
    }
}
