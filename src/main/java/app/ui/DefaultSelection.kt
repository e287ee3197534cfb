package app.ui

/** The value a picker's state cell is reset to by ResetStateAction kind 1: back at its start. */
enum class DefaultSelection { Initial }
