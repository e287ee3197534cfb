package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.launch
import java.util.UUID

@Composable
fun actionBar(actions: Array<ActionItem>, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.fillMaxWidth().padding(top = 10.dp, bottom = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp, Alignment.CenterHorizontally),
    ) {
        // remember is called inside forEach, so each focus flag belongs to a position in the array
        // rather than to an action; reordering the actions moves focus state with the slot.
        actions.forEach { action ->
            var focused by remember { mutableStateOf(false) }
            Column(
                modifier = Modifier
                    .width(104.dp)
                    .onFocusChanged { focused = it.isFocused }
                    .background(
                        if (focused) Color.White else Color.White.copy(alpha = 0.12f),
                        RoundedCornerShape(14.dp),
                    )
                    .clickable(onClick = action.onClick)
                    .padding(vertical = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(action.icon, fontSize = 26.sp)
                Text(
                    action.label,
                    color = if (focused) AppTheme.colors().accent else Color.White,
                    fontSize = 13.sp,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Rejects null, blank, any casing of "unknown", and anything shorter than 4 characters: "abc" and
 * "UNKNOWN" fail, "abcd" passes.
 */
fun isUsableText(value: String?): Boolean {
    if (value.isNullOrBlank()) return false
    return !(value.equals("unknown", ignoreCase = true)) && value.length >= 4
}

@Composable
fun requestForm(
    btn: HomeButton, isEdit: Boolean, onSave: (HomeButton) -> Unit, onDelete: () -> Unit, onCancel: () -> Unit,
) {
    // These states are seeded from btn only when first composed; a different btn passed later does
    // not reset the fields.
    var name by remember { mutableStateOf(btn.name) }
    var icon by remember { mutableStateOf(btn.icon) }
    var url by remember { mutableStateOf(btn.url) }
    // Only an exact, case-sensitive "POST" turns this on; any other method shows as off.
    var isPost by remember { mutableStateOf(btn.method == "POST") }
    var body by remember { mutableStateOf(btn.body) }

    var keyboardTarget by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    Dialog(onDismissRequest = onCancel) {
        endpointEditorContent(
            isEdit, onSave, onCancel, onDelete,
            name, { name = it },
            icon, { icon = it },
            url, { url = it },
            isPost, { isPost = it },
            body, { body = it },
            keyboardTarget, { keyboardTarget = it },
            btn,
            scope,
        )
    }
}

@Composable
fun requestListScreen(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val prefs = remember { Preferences(context) }
    var editing by remember { mutableStateOf<HomeButton?>(null) }
    var showAdd by remember { mutableStateOf(false) }
    val buttons = cachedLambda.value

    Column(
        modifier = Modifier.fillMaxSize().padding(top = 16.dp),
    ) {
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            items(buttons) { btn ->
                Text("${btn.icon} ${btn.name}", modifier = Modifier.clickable { editing = btn })
            }
        }
        actionBar(arrayOf(
            ActionItem("➕", "Add") { showAdd = true },
            ActionItem("✔", "Done", onDismiss),
        ))
    }
    // If both flags are set, the entry being edited takes precedence over a new one.
    if (showAdd || editing != null) {
        val current = editing
        // With no edit target, a fresh random id is used, so the save below finds no match and
        // appends.
        val target = current ?: HomeButton(
            UUID.randomUUID().toString(), "", "🔘", "", "GET", "",
        )
        requestForm(
            target, current != null,
            { saved ->
                val list = buttons.toMutableList()
                // An edited entry is replaced in place so its position in the list is kept.
                val idx = list.indexOfFirst { it.id == saved.id }
                if (idx >= 0) list[idx] = saved else list.add(saved)
                prefs.setCachedLambda(list)
            },
            {
                // This filters the list captured at composition; when adding, current is null, so
                // only entries whose id equals null are dropped.
                prefs.setCachedLambda(buttons.filter { it.id != current?.id })
            },
            { showAdd = false; editing = null },
        )
    }
}

@Composable
fun editRequestScreen(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val prefs = remember { Preferences(context) }
    // This is read once, before the refresh in LaunchedEffect runs, and every copy below keeps
    // this snapshot's other fields.
    val savedDdns = remember { prefs.getDdnsConfig() }
    val isEnabled = remember { mutableStateOf(savedDdns.enabled) }
    val upnp = remember { mutableStateOf(savedDdns.upnp) }
    val tlsEnabled = remember { mutableStateOf(prefs.getTlsConfig().enabled) }
    val provider = remember { mutableStateOf(savedDdns.provider) }
    val host = remember { mutableStateOf(savedDdns.host) }
    val user = remember { mutableStateOf(savedDdns.user) }
    val secret = remember { mutableStateOf(savedDdns.secret) }
    val status = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) { prefs.refresh() }
    // An unknown or empty provider, such as after Remove, shows the first listed provider, but
    // provider.value itself stays unchanged.
    val currentProvider = ProviderList.findProvider(provider.value) ?: ProviderList.providers.first()

    Column(
        modifier = Modifier.fillMaxSize().padding(top = 16.dp),
    ) {
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item { Text(currentProvider.name) }
            item { Switch(isEnabled.value, { isEnabled.value = it }) }
            item { TextField(host.value, { host.value = it }) }
            item { TextField(user.value, { user.value = it }) }
            item { TextField(secret.value, { secret.value = it }) }
            item { Switch(upnp.value, { upnp.value = it }) }
            item { Switch(tlsEnabled.value, { tlsEnabled.value = it }) }
            status.value?.let { message -> item { Text(message) } }
        }
        actionBar(arrayOf(
            ActionItem("💾", "Save") {
                scope.launch {
                    prefs.setDdnsConfig(savedDdns.copy(
                        enabled = isEnabled.value, provider = provider.value, host = host.value,
                        user = user.value, secret = secret.value, upnp = upnp.value,
                    ))
                    prefs.setTlsConfig(prefs.getTlsConfig().copy(enabled = tlsEnabled.value))
                    status.value = null
                }
            },
            ActionItem("🧪", "Test now") {
                scope.launch {
                    // Tests the values currently on screen without saving them; the result string
                    // replaces any earlier status.
                    status.value = prefs.testDdns(
                        context,
                        savedDdns.copy(
                            enabled = isEnabled.value, provider = provider.value, host = host.value,
                            user = user.value, secret = secret.value, upnp = upnp.value,
                        ),
                        tlsEnabled.value,
                    )
                }
            },
            ActionItem("🗑", "Remove") {
                // This clears storage right away, outside the coroutine scope; upnp and tlsEnabled
                // keep their on-screen values.
                prefs.clearDdnsConfig()
                isEnabled.value = false
                host.value = ""
                user.value = ""
                secret.value = ""
                provider.value = ""
                status.value = null
            },
            ActionItem("✔", "Done") {
                // onDismiss runs straight after the save is launched and does not wait for
                // setDdnsConfig or setTlsConfig to finish.
                scope.launch {
                    prefs.setDdnsConfig(savedDdns.copy(
                        enabled = isEnabled.value, provider = provider.value, host = host.value,
                        user = user.value, secret = secret.value, upnp = upnp.value,
                    ))
                    prefs.setTlsConfig(prefs.getTlsConfig().copy(enabled = tlsEnabled.value))
                }
                onDismiss()
            },
        ))
    }
}
