package app.ui

/**
 * The section tabs a profile can be given, built once on first read and shared by every profile
 * edit. ResetStateAction6 kind 0 reads it before it opens the editor, so the list is ready when the
 * editor's tab rows are drawn.
 */
val SharedDefaults: Lazy<List<String>> = lazy { ProfileScreens.sectionIds.toList() }
