/*
 * Turns one value into a UI side effect chosen by kind. Kind 0 clears the state flag and shows a
 * toast with the result of openService for a TrackItem. Kind 1 stores whether storage access is
 * granted. Kind 2 attaches a lifecycle observer and returns its disposer. Kind 3 shows a sending
 * message, and any other kind passes the entered string to EmailCodeTask in its other mode, on a
 * new thread.
 */
package app.ui

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

class ActionHandler2(
    private val context: Context,
    private val state: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Any? {

    /**
     * Takes state before context and fixes kind at 3, the email-sending branch.
     */
    constructor(state: MutableState<Any?>,context: Context) : this(context, state, 3)

    override fun invoke(value: Any?): Any? = when(kind){
        0 -> {
            val serviceApp = value as TrackItem
            state.value = false
            Toast.makeText(context, openService(context, serviceApp), Toast.LENGTH_LONG).show()
            Unit
        }
        1 -> {
            // From Android 11 (R) all-files access is reported by isExternalStorageManager, while
            // older versions fall back to the runtime permission result.
            val allowed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                StoragePermission.permissionResult(context) == PackageManager.PERMISSION_GRANTED
            }
            state.value = allowed
            Unit
        }
        2 -> {
            // Observe the owner's lifecycle while the effect is active; the result removes the observer again.
            val activity = (context as? LifecycleOwner)
            val observer = LifecycleStateObserver(state, 1).also { activity?.lifecycle?.addObserver(it) }
            ObserverDisposer(activity, observer, 1)
        }
        3 -> {
            val email = value as String
            state.value =  "Sending a code..."
            // The message is set first so the UI shows it before the background task begins.
            Thread(EmailCodeTask(context, email, state, 0)).start()
            Unit
        }
        else -> {
            val code = value as String
            Thread(EmailCodeTask(context, code, state, 1)).start()
            Unit
        }
    }
}
