package app.ui

/** What an IPTV item is: a live channel, a film or a series. */
enum class MediaKind { Live, Movies, Series }
