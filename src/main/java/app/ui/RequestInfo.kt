package app.ui

/** What a channel preview plays: its stream address and, in [cookie], the HLS address tried when the stream fails. */
data class RequestInfo(val url: String, val cookie: String?)
