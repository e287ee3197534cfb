package app.ui

import android.content.Context
import android.content.Intent
import com.bribenex.tvlauncher.MainActivity

/** Bound function references run as no-argument actions; [kind] selects the target. */
class ActivityActionRef(
    private val kind: Int,
    private val receiver: Any?,
) : () -> Any? {
    override fun invoke(): Any? {
        // Side-effect-only kinds return Unit.
        val a = Unit
        return when (kind) {
            0 -> listOfNotNull(GuideParser2.localIpAddress())
            1 -> {
                // Kind 1 needs a MainActivity receiver; any other receiver fails the cast.
                val r = receiver as MainActivity
                r.loadInstalledApps()
                a
            }
            2 -> {
                // Clears this app's preferred-HOME setting (so the user can pick another launcher)
                // and starts the home intent.
                val r = receiver as Context
                r.packageManager.clearPackagePreferredActivities(r.packageName)
                // NEW_TASK is needed because the receiver may be a non-Activity context.
                r.startActivity(
                    Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_HOME)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
                a
            }
            3 -> listOfNotNull(GuideParser2.localIpAddress())
            // Kind 4 and any unknown kind do the same thing.
            4 -> {
                (receiver as androidx.activity.OnBackPressedDispatcher).onBackPressed()
                a
            }
            else -> {
                (receiver as androidx.activity.OnBackPressedDispatcher).onBackPressed()
                a
            }
        }
    }
}
