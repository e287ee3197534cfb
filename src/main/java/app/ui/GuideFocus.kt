package app.ui

/** The guide cell that has focus: a channel tile (no programme) or one of its programmes. */
class GuideFocus(val channel: IptvChannel, val programme: IptvProgramme?)
