package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler

/**
 * A notice put over whatever is on screen, such as the doorbell's ring (StartupTask kind 4 shows a
 * test one): [title] and [message], and [image], a camera picture to go with it, or null. The
 * result dialog it is shown in has no room for a picture, so [image] is carried for callers that
 * keep the notice.
 */
data class Notice(val title: String, val message: String, val image: Bitmap?)

/**
 * Shows [notice] in the result dialog ([NoticeCenter]). Posted to the main thread of [context],
 * so it can be called from any thread.
 */
fun showNotice(context: Context, notice: Notice) {
    Handler(context.mainLooper).post { NoticeCenter.show(notice.title, notice.message, true) }
}
