package app.ui

/** How a media tile is laid out; the media grids use GRID. */
enum class TileStyle { GRID }
