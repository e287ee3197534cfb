package app.ui

/** A choice offered by its text. */
data class ChoiceAction(val text: String)
