package app.ui

/** A game whose box art is looked up: its system, its exact file name (may be empty) and its title. */
data class BoxartRequest(val systemId: String, val exactName: String, val title: String)
