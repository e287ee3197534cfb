package app.ui

/** Event carrying the callback to run once an item has been created. */

data class Create(val onCreated: (IptvItem) -> Unit) : PlaybackListener2
