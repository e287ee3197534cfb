/*
 * Runs one activity action picked by an integer code each time it is invoked. Codes 0 to 8 and 10
 * post a StartupTask3, change the active profile, open system settings or clear a pending state.
 * Every other code rebuilds the app list: leanback and standard launcher activities, one per
 * package and without this app, each given a 320x180 bitmap, sorted and assigned to activity.apps.
 */
package app.ui

import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.provider.Settings
import com.bribenex.tvlauncher.MainActivity

/**
 * Code 9, negative codes and codes above 10 have no branch of their own, so they all reach the
 * app-list load in else.
 */
class AppListLoader(val activity: com.bribenex.tvlauncher.MainActivity, val action: Int) : Function0<Unit> {
    override fun invoke() {
        when (action) {
            // Codes 0 to 2 differ only in the code passed to StartupTask3, which is posted to the
            // UI thread.
            0 -> activity.runOnUiThread(StartupTask3(activity, 0))
            1 -> activity.runOnUiThread(StartupTask3(activity, 1))
            2 -> activity.runOnUiThread(StartupTask3(activity, 2))
            3 -> { activity.setActiveProfile(null) }
            4 -> activity.startActivity(Intent(Settings.ACTION_SETTINGS))
            5 -> { activity.pendingRequest.value = null }
            6 -> { activity.pendingLogin.value = null }
            // Records the key (the auto sign-out's and the photo frame's times) as well as clearing the error.
            7 -> { activity.lastTouchTime = SystemClock.elapsedRealtime(); activity.lastInputTime = activity.lastTouchTime; activity.lastError.value = null }
            8 -> { activity.pendingProfile.value = null }
            // The greeting is over: its profile becomes the active one.
            10 -> { activity.setActiveProfile(activity.profileState.value?.profile); activity.profileState.value = null }
            else -> {
            val appContext2 = activity.applicationContext
            val pm2 = appContext2.packageManager
            val tvIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
            val mobIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            val tvList = pm2.queryIntentActivities(tvIntent, 0)
            val mobList = pm2.queryIntentActivities(mobIntent, 0)
            // Leanback matches come first, so a package found by both queries keeps its TV
            // activity.
            val combined = tvList + mobList
            val dedup = HashSet<String>()
            val uniqueList = ArrayList<ResolveInfo>()
            // HashSet.add returns false for a package already seen, so only the first activity per
            // package survives.
            combined.forEach { if (dedup.add(it.activityInfo.packageName)) uniqueList.add(it) }
            val filtered = uniqueList.filter { it.activityInfo.packageName != appContext2.packageName }
            // Render each app's TV banner (320x180) to a Bitmap once at load time
            val loadedList = filtered.map { ri ->
                val ai = ri.activityInfo
                val banner = ai.loadBanner(pm2)
                val label2 = ri.loadLabel(pm2).toString()
                val pkg2 = ai.packageName
                val launchIntent = Intent(Intent.ACTION_MAIN).setClassName(ai.packageName, ai.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                val bmp: Bitmap = when {
                    // A missing banner gives null, which sends this app to the icon fallback
                    // below.
                    banner == null -> null
                    banner is BitmapDrawable -> {
                        val b = banner.bitmap ?: throw IllegalArgumentException("bitmap is null")
                        // A bitmap banner already at 320x180 is reused; any other size is scaled
                        // with filtering, so a 640x360 banner is halved.
                        if (320 == b.width && 180 == b.height) b else Bitmap.createScaledBitmap(b, 320, 180, true)
                    }
                    else -> {
                        // Other drawables paint into their bounds, so the bounds are saved, set to
                        // the full canvas for drawing and then put back.
                        val origLeft = banner.bounds.left; val origTop = banner.bounds.top
                        val origRight = banner.bounds.right; val origBottom = banner.bounds.bottom
                        val b = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888)
                        banner.setBounds(0, 0, 320, 180)
                        val c = Canvas(b)
                        banner.draw(c)
                        banner.setBounds(origLeft, origTop, origRight, origBottom)
                        b
                    }
                } ?: run {
                    // Fallback: use launcher icon, scaled and centered on a dark navy banner
                    val icon = ai.loadIcon(pm2)
                    val b = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888)
                    val c = Canvas(b)
                    c.drawColor(android.graphics.Color.parseColor("#2A3050"))
                    // Draw icon centered at ~110x110
                    val iconSize = 110
                    // With a 110 px icon the offsets are (320 - 110) / 2 = 105 and (180 - 110) / 2
                    // = 35, so the icon covers 105..215 across and 35..145 down.
                    val left = (320 - iconSize) / 2
                    val top = (180 - iconSize) / 2
                    icon.setBounds(left, top, left + iconSize, top + iconSize)
                    icon.draw(c)
                    b
                }
                AppEntry(label2, pkg2, launchIntent, bmp)
            }.sortedWith(ItemComparator(4))
            activity.apps.value = loadedList
        } }
    }
}
