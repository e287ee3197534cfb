package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Runs composable [content] on an explicit [composer], as the lowered code in this tree calls its
 * composables (`composer.call { optionCard(...) }`).
 */
@Suppress("UNCHECKED_CAST")
fun Composer.call(content: @Composable () -> Unit) = (content as (Composer, Int) -> Unit)(this, 1)
