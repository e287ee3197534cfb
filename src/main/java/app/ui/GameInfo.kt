/*
 * Holds a game's optional title, a count, a game string and a level.
 */
package app.ui

class GameInfo(val title: String?, val count: Int, val game: String, val level: Int)
