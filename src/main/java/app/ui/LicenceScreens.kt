package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The licence's banner and gate, and the phone mirror drawn over the launcher. */
object LicenceScreens {
    /**
     * During a trial: the welcome the first time, and a warning on the last day. OK records that
     * it was seen (Licence.updateTrialWarning).
     */
    @Composable
    fun banner(licence: Licence) {
        val status = licence.statusFlow.value
        if (status !is TrialState) return
        val shown: MutableState<Licence?> = remember(status) {
            mutableStateOf(if (!licence.welcomedFlow.value || (status.daysLeft <= 1 && !licence.warnedFlow.value)) licence else null)
        }
        if (shown.value == null) return
        Box(Modifier.fillMaxWidth().background(Color(0xE0202840)).padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                Text(licence.statusText(), color = Color.White, fontSize = 18.sp)
                Button(onClick = ActionLambda2(6, licence, shown)) { Text("OK") }
            }
        }
    }

    /**
     * The locked launcher, shown when the trial has ended or no licence could be verified: the
     * status, the free trial, the licence code and where to buy one. Nothing else is reachable.
     */
    @Composable
    fun gate(licence: Licence) {
        val scope = rememberCoroutineScope()
        val typed = remember { mutableStateOf("") }
        val message = remember { mutableStateOf<String?>(null) }
        val status = licence.statusFlow.value
        // With no verified licence the free trial is asked for at once.
        LaunchedEffect(status) {
            if (status === LicenseStatus.unknown) withContext(Dispatchers.IO) { licence.startTrial() }
        }
        Box(Modifier.fillMaxSize().background(Color(0xFF101420)), contentAlignment = Alignment.Center) {
            Column(Modifier.width(560.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(licence.statusText(), color = Color.White, fontSize = 24.sp)
                val error = licence.errorFlow.value
                if (error.isNotEmpty()) Text(error, color = Color(0xFFFF8080), fontSize = 16.sp)
                if (status === LicenseStatus.unknown) {
                    Button(onClick = { scope.launch(Dispatchers.IO) { licence.startTrial() } }) { Text("Try again") }
                }
                OutlinedTextField(typed.value, { typed.value = it }, label = { Text("Licence code") }, singleLine = true)
                Button(onClick = {
                    scope.launch {
                        message.value = withContext(Dispatchers.IO) { licence.activate(typed.value) }
                    }
                }) { Text("Activate") }
                message.value?.let { Text(it, color = Color(0xFFFF8080), fontSize = 16.sp) }
                Text("Buy a licence: " + licence.buyUrl(), color = Color.White, fontSize = 14.sp)
            }
        }
    }

    /** The phone's mirrored screen, full screen, drawn by the session's decoder. Back stops the mirroring. */
    @Composable
    fun mirrorOverlay(session: MirrorSession) {
        BackHandler { BackgroundTask.MIRRORING_STOPPED() }
        // Reading the picture size and rotation here updates the view when they change.
        session.input.width.value
        session.input.height.value
        session.input.rotation.value
        // The mirrored screen holds the remote's focus (it stayed on the home under it, so OK opened what the home had focused).
        Box(Modifier.fillMaxSize().background(Color.Black).then(with(GuideParser2) { Modifier.withFocusGroup() }).focusable()) {
            // A new view for each session: a second phone that replaces the first gets the screen's surface.
            key(session) { AndroidView(
                factory = ViewBinder(session.input, 0) as (android.content.Context) -> VideoTextureView,
                modifier = Modifier.fillMaxSize(),
                update = ViewBinder(session.input, 1) as (VideoTextureView) -> Unit,
            ) }
        }
    }
}
