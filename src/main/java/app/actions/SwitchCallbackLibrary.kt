@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.actions

// SwitchCallback's library kind 1, moved here as it was: runtime-saveable's own DisposableEffect
// body of SaveableStateHolderImpl.SaveableStateProvider. Its onDispose result (an anonymous library
// class) is written through the real DisposableEffectScope().onDispose. The library runs its own
// copy of this lambda.

/** Kind 1. */
internal fun switchCallbackKind1(first: Any?, second: Any?, third: Any?): Any? {
        val holder = first as androidx.compose.runtime.saveable.SaveableStateHolderImpl
        val key = second
        // A key may be registered only once. The check runs before any change, so a
        // duplicate leaves both maps untouched.
        if (holder.registryHolders.containsKey(key)) {
            throw IllegalArgumentException("Key $key was used multiple times ")
        }
        // The key is removed from savedStates before it is put into registryHolders, so it ends up only in registryHolders.
        holder.savedStates.remove(key)
        val registry = third as androidx.compose.runtime.saveable.SaveableStateHolderImpl.RegistryHolder
        (holder.registryHolders as MutableMap<Any?, Any?>).put(key, registry)
        return androidx.compose.runtime.DisposableEffectScope().onDispose { registry.saveTo(holder.savedStates); holder.registryHolders.remove(key) }
}
