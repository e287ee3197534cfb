/*
 * Pairs an id with a name, with data-class equality and copy.
 */
package app.ui

data class FreeSource(
    val id: String,
    val name: String,
)
