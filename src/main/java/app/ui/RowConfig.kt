package app.ui

/**
 * A home row kind's own name, set for the home layout: the side-by-side widgets of a [HomeRow] show
 * [title] for [kind] in place of the kind's own title.
 */
data class RowConfig(val kind: HomeRowKind, val title: String)
