package app.ui

import android.content.Context
import app.guide.TaskInvoker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.URI
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

/**
 * Looks for a newer launcher build on the update server or on attached storage,
 * downloads and checks it, and hands it over for installing.
 */
object AppUpdater {

  private const val UPDATE_URL = "https://updates.example/updates/tvlauncher/latest.json"

  /**
   * The read timeout applies to each read from the socket, not to the whole download, so a slow
   * but steady APK transfer can take longer than 90 seconds.
   */
  private val httpClient: OkHttpClient =
    OkHttpClient.Builder()
      .connectTimeout(15, TimeUnit.SECONDS)
      .readTimeout(90, TimeUnit.SECONDS)
      .build()

  /**
   * Reads the update manifest at [UPDATE_URL] (or downloads the APK straight away when the
   * address does not end in .json), checks the download's SHA-256 when the manifest gives
   * one, and keeps the file in [AppSettings.availableApk] when it is a newer build of this app.
   * With [notifyUser] set, a found update is also announced through [EventBus].
   */
  fun checkForUpdate(context: Context, notifyUser: Boolean) {
    val address = UPDATE_URL
    if (address.isBlank()) {
      AppSettings.status = "Enter the web address of the update first."
      return
    }

    // An address ending in .json (ignoring anything after a ?) is a manifest that names
    // the APK; any other address is the APK itself.
    var downloadUrl = address
    var expectedSha256 = ""
    // Example: "…/latest.json?x=1" is read as a manifest, because the query is cut off before the
    // check.
    val ends = address.substringBefore('?').endsWith(".json", ignoreCase = true)
    if (ends) {
      val response = httpClient.newCall(Request.Builder().url(address).build()).execute()
      response.use {
        if (!it.isSuccessful) {
          AppSettings.status = "The update server answered ${it.code}."
          return
        }
        val manifest = JSONObject(it.body?.string().orEmpty())
        // optLong gives 0 when "versionCode" is missing. Installed codes are never below 0, so
        // such a manifest always reports up to date.
        val newCode = manifest.optLong("versionCode")
        val installedCode = getInstalledVersionCode(context)
        if (newCode <= installedCode) {
          AppSettings.status = "You are up to date (${getInstalledVersionName(context)})."
          return
        }
        downloadUrl = URI(address).resolve(manifest.optString("apk", "TVLauncher.apk")).toString()
        // optString gives "" when "sha256" is missing, which skips the checksum step below.
        expectedSha256 = manifest.optString("sha256")
      }
    }

    AppSettings.status = "Downloading the update..."
    // Always the same name, so each download overwrites the last one. Falls back to cacheDir when
    // external storage is unavailable.
    val outFile = File(context.getExternalFilesDir(null) ?: context.cacheDir, "update.apk")

    val downloadResponse = httpClient.newCall(Request.Builder().url(downloadUrl).build()).execute()
    downloadResponse.use {
      if (!it.isSuccessful) {
        AppSettings.status = "The update server answered ${it.code} for the file."
        return
      }
      val body = it.body ?: return
      FileOutputStream(outFile).use { out ->
        body.source().inputStream().copyTo(out, DEFAULT_BUFFER_SIZE)
      }
    }

    // When the manifest gives a SHA-256, a download that does not match it is thrown away.
    if (!expectedSha256.isNullOrBlank()) {
      val digest = MessageDigest.getInstance("SHA-256")
      FileInputStream(outFile).use { input ->
        val buffer = ByteArray(64 * 1024)
        while (true) {
          val read = input.read(buffer)
          if (read < 0) break
          digest.update(buffer, 0, read)
        }
      }
      // Lower-case hex with two digits per byte, 64 characters in all. The case of the manifest
      // value does not matter.
      if (!digest.digest().joinToString("") { "%02x".format(it) }.equals(expectedSha256, ignoreCase = true)) {
        outFile.delete()
        AppSettings.status = "The download was damaged (its checksum differs). Try again."
        return
      }
    }

    // Returns null when the file cannot be parsed as an APK.
    val downloadedInfo = context.packageManager.getPackageArchiveInfo(outFile.path, 0)
    if (downloadedInfo == null) {
      AppSettings.status = "The downloaded file is not a usable app file."
      return
    }
    // Only a build of this same package may replace it.
    if (downloadedInfo.packageName != context.packageName) {
      AppSettings.status = "The downloaded file is a different app."
      return
    }
    val downloadedCode = downloadedInfo.versionCodeCompat()
    // The manifest's versionCode is checked again here against the version code inside the file
    // itself.
    if (downloadedCode > getInstalledVersionCode(context)) {
      AppSettings.availableVersionCode = downloadedCode
      AppSettings.message = downloadedInfo.versionName ?: downloadedCode.toString()
      // installDownloadedUpdate installs this file; it stays set until the next newer build is
      // found.
      AppSettings.availableApk = outFile
      AppSettings.status = "Version ${AppSettings.message} is available."
      if (notifyUser) EventBus.enqueue(
        LabeledText(
          "\u2b06 Launcher update available: ${AppSettings.message}. Install it in Settings, Updates & backup.",
          true
        )
      )
    } else {
      outFile.delete()
      AppSettings.status = "You are up to date (${getInstalledVersionName(context)})."
    }
  }

  /**
   * Gives 0 when the lookup fails, so any positive downloaded code counts as newer.
   */
  fun getInstalledVersionCode(context: Context): Long = runCatching {
    context.packageManager.getPackageInfo(context.packageName, 0).versionCodeCompat()
  }.getOrDefault(0L)

  fun getInstalledVersionName(context: Context): String =
    runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: "?"

  /**
   * Finds the newest APK in the configured folder of the chosen network share, or, when no
   * share is chosen, on removable storage (its root and its TVLauncher folder).
   */
  fun findUpdateCandidate(prefs: Preferences): UpdateCandidate? {
    val cfg = prefs.getSettings()
    val share = prefs.getNetShares().firstOrNull { it.id == cfg.updateShareId } ?: run {
      // No share chosen: look at the readable volumes under /storage.
      val apks = (File("/storage").listFiles() ?: emptyArray())
        .filter { it.isDirectory && it.name != "emulated" && it.name != "self" && it.canRead() }
        .flatMap { listOf(it, File(it, "TVLauncher")) }
        .flatMap { (it.listFiles() ?: emptyArray()).asList() }
        .filter { it.isFile && it.name.endsWith(".apk", true) }
      // The newest file wins. The token holds name, size and modification time, so a replaced file
      // gives a different token.
      return apks.maxByOrNull { it.lastModified() }?.let { apk ->
        val token = "usb:${apk.name}:${apk.length()}:${apk.lastModified()}"
        UpdateCandidate(apk.name, token) { apk.inputStream() }
      }
    }
    val base = share.toSmbUrl()
    // Example: "apks" becomes "apks/", and an empty folder means the share's root.
    val dir = cfg.updateFolder.let { if (it.isEmpty()) "" else "$it/" }
    val requested = FolderRequest(base + dir, credentialsFor(share))
    val apks = requested.listEntries().filter { !it.info().isDirectory && it.fileName().endsWith(".apk", true) }
    return apks.maxByOrNull { it.info().lastModified }?.let { newest ->
      val token = "${share.id}:${newest.fileName()}:${newest.info().size}:${newest.info().lastModified}"
      UpdateCandidate(newest.fileName(), token, TaskInvoker(newest, 16))
    }
  }

  /** Starts an update check in the background unless one is already running. */
  fun startUpdateCheck(context: Context, notifyUser: Boolean) {
    // AppSettings.busy is set before the launch so that a second call returns here.
    if (AppSettings.busy) return
    // The background job keeps only the application context, never the screen's.
    val applicationContext = context.applicationContext
    AppSettings.busy = true
    AppSettings.status = "Looking for an update..."
    scope.launch { UpdateChecker(applicationContext, notifyUser).check() }
  }

  /** Installs the file kept in [AppSettings.availableApk] by [checkForUpdate]. */
  fun installDownloadedUpdate(context: Context) {
    val applicationContext = context.applicationContext
    val apk = AppSettings.availableApk
    when {
      apk == null || !apk.exists() ->
        AppSettings.status = "Check for an update first."

      // A check or install is already running; the request is dropped.
      AppSettings.busy -> Unit // already busy

      else -> {
        AppSettings.busy = true
        AppSettings.status = "Installing..."
        scope.launch { LauncherInstaller(applicationContext, apk).install() }
      }
    }
  }

  /** Scope for the update checks and installs; it is not tied to any screen. */
  private val scope: CoroutineScope =
    CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
