package app.ui

/** What OK on a widget of a [HomeRow] hands on: the home row ([row], its kinds in order) and the chosen [kind]. */
data class RowContext(val row: List<HomeRowKind>, val kind: HomeRowKind)
