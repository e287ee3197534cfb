package app.ui

/**
 * The stories screen's way out of a classic book ([Tales]): back to the saved stories. The stories
 * screen's classic-tales button (StateResetAction's last kind) goes here from a book and to
 * [TalesEntry] from anywhere else.
 */
object TalesExit : Shelf
