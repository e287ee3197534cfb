package app.ui

/**
 * Called by openService before another app is opened. What it stops tracking is not visible in
 * the tree (no tracker is started anywhere in it), so it does nothing yet.
 */
fun stopTracking() {
}
