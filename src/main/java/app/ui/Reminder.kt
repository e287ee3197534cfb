package app.ui

/** A reminder for an upcoming programme on a channel. */
data class Reminder(val id: String, val channelId: String, val channelName: String, val title: String, val start: Long)
