package app.ui

import android.content.Intent
import android.graphics.Bitmap

// One installed app: its label, package, launch intent and icon.
data class AppEntry(
    val label: String,
    val packageName: String,
    val launchIntent: Intent,
    val image: Bitmap,
)
