package app.ui

/*
 * The games data as the web page's games export reads it (ExportJsonCoroutine): the consoles,
 * their system files and the controller tips, typed for Kotlin over the Java tables that hold them.
 */

/** The consoles the launcher knows, in menu order (SystemCatalog.systems). */
internal val systemCatalog: List<Channel>
    get() = SystemCatalog.systems

/** The system files (BIOS) each console needs, by system id (BiosRegistry.biosGroups). */
@Suppress("UNCHECKED_CAST")
internal val biosGroups: Map<String, List<ParamInfo>>
    get() = BiosRegistry.biosGroups as Map<String, List<ParamInfo>>

/** A system file's name, marked "(optional)" when the console starts without it (ActionFunction kind 27). */
internal val biosFileLabel: (ParamInfo) -> CharSequence = { ActionFunction(27).invoke(it) as String }

/** The tips the TV's games page gives about controllers (HomeItemContent.bluetoothPairing, networkRetroPad). */
internal val controllerTips: List<String> = listOf(
    "Press OK on Controllers to pair a Bluetooth controller. Hold its pairing button first.",
    "To use a phone with Controly Remote as a controller: in RetroArch open Settings, Network, switch on Network RetroPad and the player you want, then close RetroArch and open it again. While it is on, anyone on your home network could press buttons.",
)
