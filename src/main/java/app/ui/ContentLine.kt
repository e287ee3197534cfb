package app.ui

/** One iCalendar property line: the upper-cased name, the raw value and the upper-cased parameters. */
class ContentLine(val name: String, val value: String, val params: Map<String, String>)
