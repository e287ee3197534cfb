package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import java.net.Inet4Address
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.Socket
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Searches the home network for computers that share folders (the SMB port, 445) and hands the
 * chosen one to [onFound] as a new share with only its name and address filled in.
 */
@Composable
fun FindSharesDialog(shares: List<NetShare>, onFound: (NetShare) -> Unit, onDismiss: () -> Unit) {
    val search = remember { mutableStateOf(0) }
    // null while the search is still running: (address, name) of each computer found.
    val found = produceState<List<Pair<String, String>>?>(null, search.value) {
        value = null
        value = withContext(Dispatchers.IO) { findShareHosts() }
    }
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier.width(660.dp)
                .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                .padding(22.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text("\ud83d\udd0d  Shared folders on your network", color = Color.White, fontSize = 21.sp, fontWeight = FontWeight.Bold)
            val hosts = found.value
            if (hosts == null) {
                Text("Searching your home network. This takes a few seconds...", color = AppTheme.colors().secondaryText, fontSize = 16.sp)
            } else if (hosts.isNotEmpty()) {
                LazyColumn(Modifier.height(300.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(hosts) { (address, name) ->
                        // A computer already saved as a share is marked, but can be added again for another folder.
                        val saved = shares.any { it.host.trim() == address }
                        BrowserRow(if (name == address) address else "$name ($address)", if (saved) "\u2705" else "\ud83d\udda5\ufe0f") {
                            onFound(NetShare(UUID.randomUUID().toString(), name, address, "", "", "", ""))
                        }
                    }
                }
            } else {
                Text(
                    "Nothing sharing folders was found. Check the computer or NAS is switched on, on the same network as the TV, and has sharing turned on.",
                    color = AppTheme.colors().secondaryText,
                    fontSize = 15.sp
                )
            }
            if (hosts != null) BrowserRow("Search again", "\ud83d\udd0d") { search.value = search.value + 1 }
            BrowserRow("Close", "\u21a9\ufe0f", onClick = onDismiss)
        }
    }
}

/** The computers on this TV's private /24 subnets that accept a connection on port 445, with their names where known. */
fun findShareHosts(): List<Pair<String, String>> {
    val own = runCatching {
        java.util.Collections.list(NetworkInterface.getNetworkInterfaces()).filter { it.isUp }
            .flatMap { java.util.Collections.list(it.inetAddresses) }
            .filterIsInstance<Inet4Address>().mapNotNull { it.hostAddress }
            .filter { SubnetScanner.isPrivateIpv4(it) }
    }.getOrDefault(emptyList())
    val hosts = own.flatMap { SubnetScanner.subnetHosts(it) }.distinct().toMutableList()
    // 700 ms per address, as the port check elsewhere uses.
    val open = SubnetScanner.scanHosts(hosts) { host ->
        runCatching { Socket().use { it.connect(InetSocketAddress(host, 445), 700) }; true }.getOrDefault(false)
    }
    return open.sortedBy { it.substringAfterLast('.').toIntOrNull() ?: 0 }
        .map { it to (NetbiosNameLookup.computerName(it) ?: it) }
}
