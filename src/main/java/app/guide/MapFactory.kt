package app.guide

import kotlin.jvm.internal.Lambda

/**
 * Kind 0 makes a new empty, insertion-ordered MapHolder on each call. Any other kind returns null.
 */
class MapFactory(arity: Int, val kind: Int) : Lambda<Any?>(arity), () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> MapHolder(linkedMapOf())
            else -> null
        }
    }

    companion object {
        val MAP_FACTORY = MapFactory(0, 0)

        val NULL_FACTORY = MapFactory(0, 1)
    }
}
