/*
 * Shows a dialog naming a found update, with Install and Not now buttons. Install closes the
 * dialog first. It then uses the composable's remembered scope to run an IO coroutine that copies
 * the candidate's stream into a cache file and hands that file to LauncherInstaller. Not now only
 * closes the dialog.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Offers to install an update file found on a share or on removable storage. */
object UpdateDialog {
    @Composable
    fun show(candidate: UpdateCandidate, onDismiss: () -> Unit) {
        // The context is read here, during composition, because LocalContext can't be read inside
        // the click lambda.
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // Back or a tap outside closes it through the same onDismiss as Not now.
        Dialog(onDismissRequest = onDismiss) {
            Column(Modifier.background(Color(0xFF202840)).padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Text("An update was found: " + candidate.name, color = Color.White, fontSize = 20.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Button(onClick = {
                        onDismiss()
                        // The file is copied next to the app before it is installed.
                        scope.launch(Dispatchers.IO) {
                            try {
                                // Every install writes the same cache file name, so each copy
                                // overwrites the previous download.
                                val apk = File(context.cacheDir, "update.apk")
                                (candidate.open() as InputStream).use { input -> apk.outputStream().use { input.copyTo(it) } }
                                // The installer gets the application context rather than the
                                // screen's own.
                                LauncherInstaller(context.applicationContext, apk).install()
                            } catch (e: IOException) {
                            }
                        }
                    }) { Text("Install") }
                    Button(onClick = onDismiss) { Text("Not now") }
                }
            }
        }
    }
}
