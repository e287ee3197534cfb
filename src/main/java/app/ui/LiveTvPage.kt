package app.ui

/** The pages of the Live TV tab: channels, films, series and the search that LiveTvSearch feeds. */
enum class LiveTvPage { Live, Movies, Series, Search }
