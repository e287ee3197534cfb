package app.ui

/**
 * What a search-and-pick list (ScreenEventLambda mode 0) shows above its rows: its [title] (the
 * header) and the [hint] of its text field.
 */
class ListModel(val title: String, val hint: String)
