package app.ui

/**
 * An update file found on a share or on removable storage: its file name, a token that changes
 * when the file is replaced, and the action that opens it for reading.
 */
class UpdateCandidate(val name: String, val token: String, val open: () -> Any?)
