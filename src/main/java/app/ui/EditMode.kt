package app.ui

/**
 * The value TaskLambda kind 7 puts in its state when it is given something to edit (with nothing
 * given, it raises its other flag instead). Nothing in the tree reads it yet.
 */
object EditMode
