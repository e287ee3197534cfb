package app.ui

import android.graphics.Bitmap

/** A doorbell or camera alert for the popup: its title, text, time (epoch ms) and snapshot, if any. */
data class Alert(
    val title: String,
    val text: String,
    val time: Long,
    val image: Bitmap?,
)
