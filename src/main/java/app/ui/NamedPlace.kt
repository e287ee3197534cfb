package app.ui

/** One entry of a folder listing: its name, its kind, the drive or share it is on and its path. */
data class NamedPlace(val name: String, val kind: PlaceKind, val source: DataSource, val path: String)
