package app.ui

/** One cleaned news title, as the ticker shows it. */
data class Headline(val text: String)
