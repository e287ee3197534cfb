package app.ui

import app.guide.TaskInvoker
import app.iptv.IptvClient
import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Checks the services the launcher depends on and gathers a fact sheet about
 * the device. Each check is given up to 15 seconds; one that takes longer is
 * reported as timed out.
 */
object HealthReport {

    /** Short-timeout HEAD request, good enough to see if something answers. */
    fun probeUrl(url: String): String {
        val req = Request.Builder().apply { url(url); method("HEAD", null) }.build()
        return httpClient.newCall(req).execute().use { "HTTP ${it.code}" }
    }

    val httpClient = OkHttpClient.Builder().apply {
        connectTimeout(4, TimeUnit.SECONDS)
        readTimeout(4, TimeUnit.SECONDS)
        followRedirects(true)
    }.build()

    // ── Device facts. Each entry is a name, a value and a state: "", "ok", "warn" or "bad". ────

    fun JSONArray.fact(name: String, value: String, level: String = ""): JSONArray =
        put(JSONObject().put("name", name).put("value", value).put("state", level))

    /** Runs the checks and gathers the device facts. */
    fun buildReport(ctx: android.content.Context, prefs: Preferences): JSONObject {
        val app = ctx.applicationContext
        val settings = prefs.getSettings()

        // The checks to run, each with the name shown in the report.
        val checks: List<NamedAction<*>> = buildList {
            add(NamedAction("Internet", BackgroundTask.CONNECTIVITY_RESULT))
            add(NamedAction("Weather service") { QuoteSupplier.probe(settings) })
            // The update server is checked only when updateShareId is "web".
            if (settings.updateShareId == "web")
                add(NamedAction("Update server", BackgroundTask.LATEST_UPDATE_RESULT))
            val iptv = prefs.getIptvCredentials()
            if (iptv.isComplete) add(NamedAction("IPTV provider") { CheckLogin(IptvClient(iptv)).check() })
            prefs.getNetShares().forEach { ns ->
                add(NamedAction("Network folder: ${ns.name}") { SmbFolderDetector.check(ns) })
            }
            prefs.getProfiles().filter { it.calendarUrl.isNotBlank() }.forEach { p ->
                add(NamedAction("Calendar: ${p.name}") { CalendarFilter.profileCheck(p) })
            }
            // Only the first item of the returned pair is used.
            CameraSetupStore.loadCameras(prefs).cameras.forEach { cam ->
                add(NamedAction("Camera: ${cam.cameraName}") { TaskInvoker(cam, 7).invoke() as String })
            }

            // The online backup, once it is signed in and has either run or is set to run.
            val cloud = prefs.getCloudConfig()
            // The check is added only when signed in, and either automatic backup is on or a
            // backup has already run (lastTime above 0).
            if (cloud.hasToken && (cloud.auto || cloud.lastTime > 0)) {
                add(NamedAction("Online backup") { CloudBackup.check(cloud, app, prefs) })
            }
        }

        // Run the checks in parallel, waiting up to 15 seconds for each one.
        val pool = Executors.newFixedThreadPool(6)
        val results: List<JSONObject> = try {
            // All checks are submitted before any wait, so up to six run at once.
            val futures = checks.map { c ->
                pool.submit<JSONObject> {
                    try {
                        val (ok, detail) = HealthCheckTask(c).call().let { it.optBoolean("ok") to it.opt("detail") }
                        JSONObject().put("name", c.name).put("ok", ok).put("detail", detail)
                    } catch (t: Throwable) {
                        // HealthCheckTask turns a check's Exception into a failed row in plain words,
                        // later matched against KNOWN_ERRORS; only an Error gets here, named by its class.
                        JSONObject().put("name", c.name).put("ok", false)
                            .put("detail", t.javaClass.simpleName)
                    }
                }
            }
            // Each get waits up to 15 seconds from when it is reached, not from submission.
            // Results keep the order of checks, so checks[i] names a row that timed out.
            futures.mapIndexed { i, f ->
                try { f.get(15, TimeUnit.SECONDS) as JSONObject }
                catch (_: Exception) {
                    // A check still running here goes on until shutdownNow below interrupts it.
                    JSONObject().put("name", checks[i].name).put("ok", false).put("detail", "timed out")
                }
            }
        } finally { pool.shutdownNow() }

        // A line telling the person what to do next, not just that it failed.
        // Matched on the service name.
        results.forEach { r ->
            if (!r.optBoolean("ok")) r.put("advice", when (val n = r.optString("name")) {
                "Internet" -> "Check the cable or Wi-Fi, then restart the router."
                else -> when {
                    // Advice is matched on the full names, before they are cut at the colon
                    // further down.
                    n.startsWith("Camera") ->
                        "Check the camera is switched on. If its address or password has changed, sign in to it again on the Cameras tab."
                    n == "Online backup" ->
                        "Open the backup settings to see the last message, then try Back up now."
                    n == "IPTV provider" ->
                        "Check the IPTV login. If it is right, your provider's service may be down."
                    n.startsWith("Network folder") || n.startsWith("Folder") ->
                        "Check the computer or drive that shares the folder is switched on."
                    n.startsWith("Calendar") ->
                        "Check the calendar address on that profile."
                    else -> "This service may be down for a while. Try again later."
                }
            })
        }

        // Names with a colon are cut to the part before it and numbered, so
        // two cameras read "Camera 1" and "Camera 2".
        val rawResults = results.map { r ->
            Triple(r.optString("name"), r.optBoolean("ok"), r.optString("detail"))
        }

        val seen = HashMap<String, Int>()
        val named = rawResults.map { r ->
            val base = r.first.substringBeforeLast(":")
            // Only names with a colon get a number, counted per base, so "Camera: Hall" and
            // "Camera: Door" become "Camera 1" and "Camera 2". The cut is at the last colon.
            val suffix = if (r.first.contains(":")) seen.merge(base, 1, Int::plus).let { " $it" } else ""
            Triple(base + suffix, r.second, r.third)
        }

        val good = named.filter { it.second }
        val bad  = named.filter { !it.second }
        val headline = "Health check: ${good.size} of ${named.size} passed."

        // A plain-English line for each failure, in the same order the rows appear.
        val friendly = bad.map { r ->
            val raw = r.third
            // The first known error text found in the detail is used, otherwise "didn't work".
            val short = NetworkErrors.knownErrors.firstOrNull { raw.contains(it as String) } ?: "didn't work"
            "${r.first}: $short"
        }

        // The whole text is capped at 1000 characters.
        val report = (listOf(headline) + friendly).joinToString("\n").take(1000)

        val facts = JSONArray()

        // The launcher's version and build number, plus whether an update is waiting.
        facts.fact("Launcher", "${AppUpdater.getInstalledVersionName(app)} (build ${AppUpdater.getInstalledVersionCode(app)})")
        // An update counts as waiting when this value is above the installed build number.
        val hasUpdate = AppSettings.availableVersionCode > AppUpdater.getInstalledVersionCode(app)
        facts.fact("Update",
            if (hasUpdate) "Version ${AppSettings.message} is ready to install" else "Up to date as far as it has checked",
            if (hasUpdate) "warn" else "ok")

        // What it is running on.
        facts.fact("TV",
            "${android.os.Build.MANUFACTURER} ${android.os.Build.MODEL}, Android ${android.os.Build.VERSION.RELEASE}")
        // The device ID, short form and long form.
        facts.fact("TV ID", "${GuideParser2.deviceSerialSlug(app)}  (${GuideParser2.deviceSerial(app).second})")

        // elapsedRealtime counts time asleep too. For example, 3000 minutes reads "2 days 2 hours"
        // and 135 minutes reads "2 hours 15 minutes".
        val upMin = android.os.SystemClock.elapsedRealtime() / 60000
        facts.fact("On for", if (upMin >= 1440) "${upMin / 1440} days ${(upMin % 1440) / 60} hours" else "${upMin / 60} hours ${upMin % 60} minutes")

        // Network. The transport tells you Ethernet vs Wi-Fi; for Wi-Fi the
        // signal level is shown too.
        val cm = app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        val caps = cm.getNetworkCapabilities(Accounts.findConnectedNetwork(cm))
        if (caps == null) facts.fact("Network", "Not connected", "bad")
        else when {
            caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET) ->
                facts.fact("Network", "Cable (Ethernet)", "ok")
            caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) -> {
                val wifi = runCatching { (ctx.applicationContext.getSystemService(android.content.Context.WIFI_SERVICE) as android.net.wifi.WifiManager).connectionInfo }
                    .getOrNull()
                // With no Wi-Fi info the signal reads -100, which lands in "weak".
                val rssi = wifi?.rssi ?: -100
                // Signal strength in dBm.
                val (word, lvl) = when {
                    rssi >= -55 -> "excellent" to "ok"
                    rssi >= -67 -> "good" to "ok"
                    rssi >= -75 -> "fair, a cable or closer router would help" to "warn"
                    else -> "weak, expect buffering" to "bad"
                }
                facts.fact("Network", "Wi-Fi, signal $word ($rssi dBm, ${wifi?.linkSpeed ?: 0} Mbps link)", lvl)
            }
            else -> facts.fact("Network", "Connected", "ok")
        }

        // This device's own IPv4 address, with the web remote's port.
        val lp = cm.getLinkProperties(Accounts.findConnectedNetwork(cm))
        // The first IPv4 address is used. With none, the fact is left out.
        val hostIp = lp?.linkAddresses?.map { it.address }?.firstOrNull { it is java.net.Inet4Address }?.hostAddress
        if (hostIp != null) facts.fact("Address", "$hostIp (web remote on port ${prefs.getSettings().webPort})")

        // Storage free on the data partition.
        val stat = android.os.StatFs(android.os.Environment.getDataDirectory().path)
        // Sizes are decimal gigabytes. Below 0.5 GB is "bad" and below 1.5 GB is "warn".
        val freeGb = stat.availableBytes / 1e9
        facts.fact("Storage free", "%.1f GB of %.1f GB".format(freeGb, stat.totalBytes / 1e9),
            if (freeGb < 0.5) "bad" else if (freeGb < 1.5) "warn" else "ok")

        // Memory.
        val mi = android.app.ActivityManager.MemoryInfo()
        (app.getSystemService(android.content.Context.ACTIVITY_SERVICE) as android.app.ActivityManager).getMemoryInfo(mi)
        // A megabyte here is 1,000,000 bytes.
        facts.fact("Memory free", "%d MB of %d MB".format(mi.availMem / 1_000_000, mi.totalMem / 1_000_000),
            if (mi.lowMemory) "warn" else "ok")

        // Have any previous launches died?
        val crashes = CertCache.loadCrashes(app)
        // The shown summary is the last entry's, cut to 90 characters.
        facts.fact("Crashes", if (crashes.isEmpty()) "None recorded"
            else "${crashes.size} recorded. Latest: ${crashes.last().summary.take(90)}",
            if (crashes.isEmpty()) "ok" else "warn")

        // Internet reachability, what the router says the internet address is,
        // and whether the hostname points at the same address.
        if (prefs.getDdnsConfig().enabled) {
            val state = WeatherFetcher.internetStatus
            // The state is "ok" when the status starts with a check mark or contains "ok" in any
            // case. Otherwise it is left empty.
            facts.fact("Internet access", state.ifBlank { "Checking..." }.take(120),
                if (WeatherFetcher.internetStatus.startsWith("\u2713") || WeatherFetcher.internetStatus.contains("ok", true)) "ok" else "")

            val router = WeatherFetcher.routerExternalIp
            if (router.isNotBlank()) {
                val registered = WeatherFetcher.registeredIp
                // A mismatch is reported only once a registered address is known.
                val mismatch = registered.isNotBlank() && registered != router
                facts.fact("Router's internet address",
                    router + (if (mismatch) "  (hostname points at $registered, not the same)" else ""),
                    if (mismatch) "warn" else "ok")
            }
            if (WeatherFetcher.portMapping.isNotBlank())
                // A null portMappingOk leaves the state empty.
                facts.fact("Router port forwarding (UPnP)", WeatherFetcher.portMapping.take(120),
                    when (WeatherFetcher.portMappingOk.value) { true -> "ok"; false -> "bad"; else -> "" })
        }

        // The certificate in use, when there is one.
        if (CertManager.installedSummary.isNotBlank())
            facts.fact("Secure web page (certificate)", CertManager.installedSummary.take(120))

        // The last web-remote sign-in and whether its access code was wrong.
        SignInLog.loadSignIns(prefs).firstOrNull()?.let { ev ->
            val when_ = java.text.SimpleDateFormat("d MMM HH:mm", java.util.Locale.UK)
                .format(java.util.Date(ev.time))
            facts.fact("Last web sign-in",
                "$when_  ${ev.ip}${if (ev.ok) "" else "  (wrong PIN)"}${if (ev.external) "  (from outside)" else ""}",
                if (ev.ok) "" else "warn")
        }
        val two = when {
            !prefs.getSettings().twoFactor -> "Off"
            prefs.getStringOrEmpty("totp_secret").isNotEmpty() -> "On, phone set up"
            else -> "On, not set up yet (asks at the next sign-in from outside)"
        }
        // The state is "ok" whenever the setting is on, even before a phone is set up.
        facts.fact("Two-step sign-in (outside)", two, if (prefs.getSettings().twoFactor) "ok" else "warn")

        // Connected controllers.
        val pads = RetroArchLauncher.getGamepadNames().joinToString()
        facts.fact("Controllers", pads.ifEmpty { "None connected" })
        facts.fact("Profiles", "${prefs.getProfiles().size}${if (prefs.getProfiles().isEmpty()) " (profiles are off)" else ""}")

        // The checks keep their full names and any advice. Only the report text uses the numbered
        // names.
        return JSONObject()
            .put("facts", facts)
            .put("checks", JSONArray(results))
            .put("report", report)
    }


}
