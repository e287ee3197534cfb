package app.ui

/** The pages of the Live TV tab: channels, films, series, favourites and the search that LiveTvSearch feeds. */
enum class LiveTvPage { Live, Movies, Series, Favourites, Search }
