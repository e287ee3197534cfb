/*
 * Maps a kind code to the one argument handed to the callback: null, a home section, a string, a
 * boolean, or ComposeRoot.E for unlisted kinds.
 */
package app.ui

class NavAction(
    private val kind: Int,
    private val callback: (Any?) -> Unit,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> callback(null)
            1 -> callback(null)
            2 -> callback(HomeSection.LiveTv)
            3 -> callback(HomeSection.Learn)
            4 -> callback("")
            5 -> callback("favourites")
            6 -> callback(true)
            7 -> callback(false)
            else -> callback(ComposeRoot.E)
        }
    }
}
