package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class WizardStateUpdate(private val context: Context, private val forceShow: Boolean, private val userState: IptvConfig, private val profiles: List<*>, private val wizardVisible: MutableState<Boolean>, private val wizardReady: MutableState<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val storedUser = Preferences(context.applicationContext)
            .getStringOrEmpty("wizard_done").isNotEmpty()
        // The wizard appears when forceShow is true, or when no completion flag is stored, the
        // config is incomplete and there are no profiles.
        val show = forceShow || (!storedUser && !userState.isComplete && profiles.isEmpty())
        if (show) wizardVisible.value = true
        // Ready is set either way, so anything waiting on it proceeds even when the wizard stays
        // hidden.
        wizardReady.value = true
    }
}
