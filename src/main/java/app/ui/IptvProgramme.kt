/*
 * Immutable value holding one programme's title, start, end and description.
 */
package app.ui

data class IptvProgramme(val title: String, val start: Long, val end: Long, val description: String)
