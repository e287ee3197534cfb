package app.ui

/** The stories screen's way into the classic tales: the list of classic books (ClassicTaleLibrary). */
object TalesEntry : Shelf
