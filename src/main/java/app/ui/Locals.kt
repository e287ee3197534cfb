package app.ui

import androidx.compose.runtime.compositionLocalOf

/** Values the home screen hands down to the tiles drawn inside it. */
object Locals {
    /**
     * The package names of the apps that are locked behind the PIN; their tiles show a 🔒 badge
     * (UiLambda case 5). Without a provider the set is empty and no tile shows the badge.
     */
    val lockedIds = compositionLocalOf<Set<String>> { emptySet() }
}
