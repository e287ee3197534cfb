package app.ui

import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@JvmField
@Volatile
var callback: Function1<*, *>? = null

/** Ring doorbell and popup settings. */
@Composable
fun PopupSettings(
    settings: AppSettings,
    onChange: (AppSettings) -> Unit,
) {
    val context = LocalContext.current
    // Bumped to re-check whether popups may be shown over other apps.
    val refresh = remember { mutableStateOf(0) }
    val message = remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so the effect starts once when this screen enters composition and is not
    // restarted on recomposition.
    LaunchedEffect(Unit, remember { OverlayRecheck(refresh, null) })

    // Keyed on refresh.value, so bumping refresh repeats the permission check; otherwise the
    // result is kept.
    val overlayAllowed = remember(refresh.value) {
        // Settings.canDrawOverlays exists only from API 23; on older releases the overlay
        // permission is granted at install, so it counts as allowed.
        Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)
    }

    // The address is looked up again only when the web port changes; with no local address the
    // link is left out of the sign-in text.
    val screenAddress = remember(settings.webPort) {
        val address = localIpAddress()
        if (address != null) "http://$address:${settings.webPort}" else null
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        sectionHeader("Ring doorbell")
        val latest = RingState.status
        // Read so the status row follows each re-check.
        refresh.value
        optionCard("Status", latest, Modifier, onClick = RingRowActions.status)
        val lastDoorbell = RingState.lastDoorbell
        if (lastDoorbell != null) {
            optionCard("Last doorbell", lastDoorbell, onClick = RingRowActions.lastDoorbell)
        }
        // Empty when there is no address, so the sentence reads without an empty pair of brackets.
        val say = if (screenAddress == null) "" else " ($screenAddress)"
        showText(
            "Sign in to Ring on the " +
                "web page$say, under Doorbell."
        )

        sectionHeader("Popups")
        // Built once, from the application context, which outlives the activity.
        val prefs = remember { Preferences(context.applicationContext) }
        val cameras = CameraSetupStore.load(prefs)
        // Shows the door camera's name if one is set, a hint when no cameras exist, and "Off"
        // otherwise.
        val cameraSubtitle = cameras.doorCamera()?.name
            ?: if (cameras.cameras.isEmpty()) "Add a camera on the Cameras tab first"
            else "Off"
        optionCard(
            "Show a live camera",
            cameraSubtitle,
            onClick = CameraPicker(cameras, prefs),
        )
        optionCard(
            "Close popups after",
            "${settings.popupSeconds} seconds",
            onClick = SettingsAction(onChange, settings, 2),
        )

        sectionHeader("Popups over other apps")
        optionCard(
            "Show over other apps",
            if (overlayAllowed) "Allowed" else "Not allowed",
            onClick = PopupAction(context, message, 7),
        )
        optionCard(
            "Send a test popup in 10 seconds",
            null,
            onClick = PopupAction(message, context),
        )
        message.value?.let { showText(it) }
    }
}

/** Actions that refresh channels, the TV guide and channel logos. */
@Composable
fun RefreshSettings(onChange: (AppSettings) -> Unit) {
    val message = remember { mutableStateOf<String?>(null) }
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Remembered per onChange, so a new onChange gets a new action.
        val refreshChannels = remember(onChange) { RefreshAction(onChange, message, 1) }
        optionCard("Refresh channels and categories", null, onClick = refreshChannels)
        val refreshGuide = remember(onChange) { RefreshAction(onChange, message, 2) }
        optionCard("Refresh the TV guide", null, onClick = refreshGuide)
        val refreshLogos = remember(onChange) { RefreshAction(onChange, message, 3) }
        optionCard("Refresh channel logos", null, onClick = refreshLogos)
        message.value?.let { showText(it) }
    }
}

/** Starts a search for the current query unless it is blank. */
fun startSearch(
    keyboard: SoftwareKeyboardController?,
    scope: CoroutineScope,
    query: MutableState<String>,
    status: MutableState<String?>,
    results: MutableState<*>,
) {
    // An empty or whitespace-only query does nothing: the keyboard stays open and the status is
    // unchanged.
    if (!query.value.isBlank()) {
        keyboard?.hide()
        status.value = "Searching..."
        scope.launch(block = SearchTask(query, results, status, null))
    }
}
