package app.ui

/** A programme scheduled on a channel, with its start and end times and its series. */
data class Scheduled(
  val id: String,
  val channelId: String,
  val channelName: String,
  val title: String,
  val start: Long,
  val end: Long,
  val series: String,
)
