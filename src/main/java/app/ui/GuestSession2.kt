package app.ui

/** The streaming apps Free TV can offer, in the order shown. */
object GuestSession2 {
    // The entries of this catalogue are not in the tree; it is left empty rather than guessed.
    val catalog: List<TrackItem> = emptyList()
}
