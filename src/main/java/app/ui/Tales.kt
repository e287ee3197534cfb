/*
 * Wraps one ClassicBook as a Shelf.
 */
package app.ui

data class Tales(val book: ClassicBook) : Shelf
