package app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Status of the home's internet address, its dyndns hostname and the router port forwarding, as
 * the last checks in [DynDnsUpdater] left it. Empty text means not known yet.
 */
object WeatherFetcher {
    /** Outcome of the last dyndns update or address check. */
    var internetStatus by mutableStateOf("")

    /** The internet address the address-check services reported. */
    var routerExternalIp by mutableStateOf("")

    /** The address the dyndns hostname resolves to. */
    var registeredIp by mutableStateOf("")

    /** Message of the last UPnP port mapping request. */
    var portMapping by mutableStateOf("")

    /** Whether the web port is mapped on the router; null when not known. */
    val portMappingOk = mutableStateOf<Boolean?>(null)
}
