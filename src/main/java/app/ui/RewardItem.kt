package app.ui

/** A reward a profile can spend its chore stars on: what it is and how many stars it costs. */
data class RewardItem(val title: String, val cost: Int)
