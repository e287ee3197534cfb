package app.ui

/**
 * One saved chime: its [id] (ActionLambda8 kind 24 removes chimes by it) and the [message] that is
 * announced (ActionLambda9 kind 3). Nothing in the tree builds one; these are the members read.
 */
data class Chime(val id: String, val message: String)
