/*
 * Holds display data for a card: texts, an image string, optional media details.
 */
package app.ui

class CardInfo(
    val title: String,
    val note: String,
    val image: String,
    val details: MediaKind?
)
