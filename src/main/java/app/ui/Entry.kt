package app.ui

/** One entry of an editable list ([EntryRow]): its [id], the [title] shown and a [detail] line under it. */
data class Entry(val id: String, val title: String, val detail: String)
