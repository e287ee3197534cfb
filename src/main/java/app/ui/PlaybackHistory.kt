package app.ui

/** Keeps the continue-watching list in step with what has been played to the end. */
object PlaybackHistory {
    /** A finished [item] leaves the continue list and loses its resume place. */
    fun onFinished(url: String, store: Preferences, item: VodItem) {
        store.removeContinueItem(url)
        if (item.url != url) store.removeContinueItem(item.url)
    }
}
