package app.ui

/** The Live TV views a home shortcut can open straight away. */
enum class Remote { New, Plex, MovieNight, Watchlist, Downloads }
