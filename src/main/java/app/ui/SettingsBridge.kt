package app.ui

/**
 * What the web page and the settings presets use to reach the stored settings: the store itself,
 * what to run once settings or the IPTV login were saved, and three more plain callbacks (what they
 * stand for is not seen in the tree: the service hands StepAction.secondStep for all three).
 */
class SettingsBridge(
    val prefs: Preferences,
    val onSettingsSaved: (LauncherSettings) -> Any?,
    val onIptvSaved: (IptvConfig) -> Any?,
    val action3: () -> Unit,
    val action4: () -> Unit,
    val action5: () -> Unit,
)
