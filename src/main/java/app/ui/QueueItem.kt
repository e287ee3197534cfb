package app.ui

/** One entry of a play queue: its address and how to reach the entry after it (null at the end). */
class QueueItem(val url: String, val next: (() -> QueueItem?)?)
