package app.ui

/** The season a month falls in, for the background drawn on days that are not a birthday. */
enum class Season { Spring, Summer, Autumn, Winter }
