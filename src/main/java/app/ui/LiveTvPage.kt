package app.ui

/** The pages of the Live TV tab, each with its button's [label]: channels, films, series, favourites, the search that LiveTvSearch feeds and Free TV's channels. */
enum class LiveTvPage(val label: String) { Live("Live"), Movies("Movies"), Series("Series"), Favourites("Favourites"), Search("Search"), FreeTv("Free TV") }
