/*
 * For kind 0, merges a SaveableStateHolderImpl's stored maps with each enabled registry's fresh
 * save into one map. Any other kind returns the second argument unchanged, and the first argument
 * is never read.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.guide

import kotlin.jvm.internal.Lambda

class EntryMapBuilder(arity: Int, val kind: Int) : Lambda<Any?>(arity), (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> {
                val holder = p2 as androidx.compose.runtime.saveable.SaveableStateHolderImpl
                // Enabled entries replace their stored map, or remove it when
                // they build nothing; disabled entries keep what was stored.
                val merged = holder.savedStates.toMutableMap()
                for (e in holder.registryHolders.values) {
                    if (!e.shouldSave) continue
                    val built = e.registry.performSave()
                    if (built.isEmpty()) merged.remove(e.key)
                    else merged[e.key] = built
                }
                // An empty result becomes null. For example, no stored maps plus every enabled
                // entry building nothing gives null rather than an empty map.
                merged.ifEmpty { null }
            }
            else -> p2
        }
    }

    companion object {
        val ENTRY_MAP_BUILDER = EntryMapBuilder(2, 0)

        val ENTRY_MAP_PASSTHROUGH = EntryMapBuilder(2, 1)
    }
}
