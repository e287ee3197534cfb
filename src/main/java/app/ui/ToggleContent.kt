/*
 * Kind 0 calls showFreeTvCategories, any other kind showPlexSource; both get content and enabled.
 */
package app.ui

import androidx.compose.runtime.Composable

@Composable
fun ToggleContent(content: (Boolean) -> Unit, enabled: Boolean, kind: Int) {
    when (kind) {
        0 -> showFreeTvCategories(content, enabled)
        else -> showPlexSource(content, enabled)
    }
}
