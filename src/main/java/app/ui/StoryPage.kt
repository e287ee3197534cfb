/*
 * Pairs one page's text with the scene shown alongside it.
 */
package app.ui

data class StoryPage(val text: String, val scene: Scene)
