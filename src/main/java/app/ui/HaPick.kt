package app.ui

/** A Home Assistant entity picked to show: its id and the name typed for it (blank for its own). */
data class HaPick(val id: String, val name: String)
