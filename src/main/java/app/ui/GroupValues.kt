package app.ui

/** How many places of a group are taken, out of how many there are. */
data class GroupValues(val count: Int, val capacity: Int)
