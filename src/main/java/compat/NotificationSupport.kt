package compat

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * The notification channel of the web page service's ongoing notification (Android O and up).
 * The channel's id and name are not visible in the tree: these are plain ones chosen here.
 */
@RequiresApi(Build.VERSION_CODES.O)
object NotificationSupport {
    const val CHANNEL_ID = "web_admin"
    private var prepared: NotificationChannel? = null

    /** Builds the channel once; a quiet channel, since the notification only shows an address. */
    @Synchronized
    fun prepareChannel() {
        if (prepared == null) {
            prepared = NotificationChannel(CHANNEL_ID, "Web page", NotificationManager.IMPORTANCE_MIN)
        }
    }

    /** The channel [prepareChannel] built, for NotificationManager.createNotificationChannel. */
    @Synchronized
    fun channel(): NotificationChannel {
        prepareChannel()
        return prepared!!
    }

    fun newBuilder(context: Context): Notification.Builder = Notification.Builder(context, CHANNEL_ID)
}
