/*
 * Asks whether to install an app file and only acts when Install is pressed. The file is found on
 * the IO dispatcher through localApkFile. On success the prompt is closed by clearing
 * apkToInstall, and the file goes to AppManager.installApp. On failure the prompt stays open and
 * shows the error. localApkFile reads a drive file where it lies, but copies a share file to
 * cacheDir/install.apk first.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Asks before installing the app file [apk]; one on a share is copied to this TV first. */
@Composable
fun ApkInstallPrompt(apk: NamedPlace, context: Context, apkToInstall: MutableState<NamedPlace?>) {
    val scope = rememberCoroutineScope()
    // Holds the last read failure. Null shows no error line, and a message stays until a later
    // press succeeds or the prompt is left.
    val error = remember { mutableStateOf<String?>(null) }
    Column(
        Modifier.width(600.dp).background(AppTheme.colors().surface, RoundedCornerShape(22.dp)).padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text("Install ${apk.name}?", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Medium)
        error.value?.let { Text(it, color = Color(0xFFFF8A8A), fontSize = 15.sp) }
        BrowserRow("Install", iconFor(PlaceKind.Apk)) {
            scope.launch {
                // A share copy does network and disk work, so it runs off the main thread.
                // runCatching turns any thrown exception into a failure rather than ending the
                // coroutine.
                val file = runCatching { withContext(Dispatchers.IO) { localApkFile(context, apk) } }
                file.onSuccess {
                    // Clearing the state first closes the prompt. On failure it is left set, so
                    // the error line can show.
                    apkToInstall.value = null
                    AppManager.installApp(context, it, apk.name)
                }.onFailure { error.value = it.message ?: "Couldn't read the app file." }
            }
        }
        // Cancel only clears the state, so no file is read or copied.
        BrowserRow("Cancel", "\u21a9\ufe0f") { apkToInstall.value = null }
    }
}

/** The file itself for a drive; for a share, a copy in the app's cache, since the installer reads local files. */
fun localApkFile(context: Context, apk: NamedPlace): File {
    val source = apk.source
    // Any source that is not a ShareProvider is used in place from its path, with no copy.
    if (source !is ShareProvider) return File(apk.path)
    // Every share install writes to the same cache name, so each copy replaces the one before.
    val copy = File(context.cacheDir, "install.apk")
    ShareInputOpener(apk.path, credentialsFor(source.share)).open().use { input -> copy.outputStream().use { input.copyTo(it) } }
    return copy
}
