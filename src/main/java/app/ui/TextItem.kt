/*
 * Pairs display text with the most lines it may take.
 */
package app.ui

class TextItem(val text: String, val maxLines: Int)
