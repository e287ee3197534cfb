package app.ui

/** One choice in an option list: the label shown, and the value stored when it is picked. */
data class LabeledValue(val label: String, val value: String)
