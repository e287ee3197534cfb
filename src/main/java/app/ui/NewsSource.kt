package app.ui

/** A news source: its code, country, outlet name and feed. */
data class NewsSource(val code: String, val country: String, val outlet: String, val feed: String)
