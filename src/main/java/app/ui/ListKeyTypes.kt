package app.ui

/*
 * The entries ListItemMapper gives lazy-list keys for, with what its branches read of them.
 */

/** A shopping-list entry; kind 6 keys it "on-<id>", kind 7 "add-<id>". */
data class ShoppingItem(val id: String)

/** A shortcut into an app, keyed by its id (kind 10). */
data class AppShortcut(val id: String)

/** A settings row, keyed by its id (kind 20). */
data class Setting(val id: String)

/** A cell of a grid; the key joins its list position with x and y. */
data class Coordinate(val x: Int, val y: Int)
