/*
 * A favourite's id, name and kind, compared by value.
 */
package app.ui

internal data class PhoneFavourite(val id: String, val name: String, val kind: String)
