package app.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.InputDevice
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * Launches games through RetroArch and lists the ROMs it can play, matching
 * each file to a supported system.
 */
object RetroArchLauncher {

    /** Known RetroArch package variants. */
    val retroArchPackages =
        listOf("com.retroarch", "com.retroarch.aarch64", "com.retroarch.ra32")

    /**
     * Names of the controllers currently connected. Only real gamepads count,
     * not virtual devices.
     */
    fun getGamepadNames(): List<String> =
        InputDevice.getDeviceIds().asList()
            .mapNotNull { InputDevice.getDevice(it) }
            .filter {
                // The sources mask must hold every SOURCE_GAMEPAD bit. Names starting with
                // "virtual" in any case are dropped even when the device isn't flagged virtual,
                // and distinct() merges devices reporting the same name.
                !it.isVirtual &&
                    !it.name.startsWith("virtual", ignoreCase = true) &&
                    (it.sources and InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
            }
            .map { it.name }
            .distinct()

    /**
     * Returns the first variant in list order that is installed; any lookup failure counts as not
     * installed.
     */
    fun findInstalledPackage(context: Context): String? {
        for (pkg in retroArchPackages) {
            try {
                context.packageManager.getPackageInfo(pkg, 0)
                return pkg
            } catch (_: Throwable) {
                // not installed, try the next variant
            }
        }
        return null
    }

    /**
     * Launches RetroArch with a ROM. Returns a human-readable error, or null on
     * success. A network ROM is first downloaded into a local cache folder.
     */
    @Throws(FileNotFoundException::class)
    fun launchRom(context: Context, prefs: Preferences, rom: DocumentReference): String? {
        // RetroArch being installed is checked before the system, so a missing app is reported
        // first.
        val pkg = findInstalledPackage(context) ?: return "RetroArch isn't installed yet."
        val system = SystemCatalog.systems.firstOrNull { it.id == rom.systemId }
            ?: return "Unknown system."

        var romPath = rom.ref
        if (rom.isSeries) {
            // With no dot the whole path becomes the extension and matches nothing below;
            // "Disc.CUE" gives "cue".
            val ext = romPath.substringAfterLast('.', romPath).lowercase()
            // Only network cartridges are refused, since just the one named file is copied.
            if (ext in setOf("cue", "gdi", "m3u")) {
                return "This disc is made of several files. Put it on a USB drive, or use a single .chd file."
            }
        }

        // Network cartridge: download to a private cache folder, reusing the
        // cached copy when its size matches the server's, then pass its path to
        // RetroArch as a normal local cartridge file.
        if (rom.isSeries) {
            // The share comes from the current source setting, not from the cartridge.
            val share = prefs.getNetShares().firstOrNull { it.id == prefs.getSettings().romSource }
                ?: return "The network folder isn't set up any more."
            val cacheRoot = context.getExternalFilesDir(null) ?: context.filesDir
            val dir = File(cacheRoot, "roms")
            dir.mkdirs()
            // Replace characters that are awkward in a file name.
            val safeName = romPath.substringAfterLast('/', romPath).replace(Regex("[^A-Za-z0-9._ -]"), "_")
            val cached = File(dir, safeName)
            val remote = ShareInputOpener(romPath, credentialsFor(share))
            // Skip the copy when the same cartridge is already on disk.
            if (!cached.isFile || cached.length() != remote.info().size) {
                // Writing to a .part file first keeps an interrupted copy from sitting under the
                // cartridge's name.
                val temp = File(dir, cached.name + ".part")
                remote.open().use { input ->
                    FileOutputStream(temp).use { out -> input.copyTo(out, DEFAULT_BUFFER_SIZE) }
                }
                temp.renameTo(cached)
            }
            // Keep the roms folder from growing without bound.
            dir.listFiles()?.asSequence()?.filter { it.isFile && it != cached }?.sortedByDescending { it.lastModified() }?.drop(6)?.forEach { it.delete() }
            // Marks the cartridge as recent for the next pruning pass.
            cached.setLastModified(System.currentTimeMillis())
            romPath = cached.path
        }

        // NEW_TASK is needed to start from a non-activity context; CLEAR_TASK makes RetroArch open
        // in a fresh task.
        val intent = Intent()
            .setComponent(ComponentName(pkg, "com.retroarch.browser.retroactivity.RetroActivityFuture"))
            .putExtra("ROM", romPath)
            .putExtra("LIBRETRO", "/data/data/$pkg/cores/${system.url}")
            .putExtra("CONFIGFILE", "/storage/emulated/0/Android/data/$pkg/files/retroarch.cfg")
            // Tell RetroArch to quit when it loses focus.
            .putExtra("QUITFOCUS", "")
            .addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )

        return try {
            context.startActivity(intent)
            null
        } catch (e: Exception) {
            "Couldn't start RetroArch: ${e.message}"
        }
    }

    /**
     * Lists the ROMs in the configured source, a local folder or a network
     * share, and matches each file to a supported system by its name and
     * folder.
     */
    fun listRoms(context: Context, prefs: Preferences): List<DocumentReference> {
        val settings = prefs.getSettings()
        val source = settings.romSource
        val out = ArrayList<DocumentReference>()
        try {
            collectRoms(context, prefs, settings, source, out)
        } catch (_: Throwable) {
            // A missing or unreadable source simply lists nothing rather than crashing the page.
        }
        // Entries gathered before a failure are still returned, sorted by display name ignoring
        // case.
        return out.sortedBy { it.title.lowercase() }
    }

    private fun collectRoms(
        context: Context,
        prefs: Preferences,
        settings: LauncherSettings,
        source: String,
        out: ArrayList<DocumentReference>,
    ) {
        val rel = settings.romFolder
        if (Accounts.isLocalSource(source)) {
            val root = Accounts.resolveRomFolder(source, rel) ?: return
            // Paths become relative to the root's parent, so they begin with the root folder:
            // "/sdcard/roms/snes/x.sfc" gives "/roms/snes/x.sfc".
            val base = root.parentFile?.path.orEmpty()
            root.walk().maxDepth(4).filter { it.isFile }.take(5000).forEach { f ->
                addRomEntry(out, f.name, f.path.removePrefix(base), f.path, false)
            }
        } else {
            val share = prefs.getNetShares().firstOrNull { it.id == source } ?: return
            val show = share.toSmbUrl()
            // Either slash is accepted and outer slashes trimmed: "\snes\" or "/snes/" becomes
            // "snes".
            val sub = rel.replace('/', '\\').trim('\\').replace('\\', '/')
            val start = show + if (sub.isNotEmpty()) "$sub/" else ""
            scanShareFolder(share, out, start, start, 1)
        }
    }

    fun addRomEntry(out: ArrayList<DocumentReference>, fileName: String, relPath: String, ref: String, enabled: Boolean) {
        val ext = fileName.substringAfterLast('.', "").lowercase()
        val parts = relPath.split('/', '\\').filter { it.isNotEmpty() }
        val last = parts.lastOrNull()?.lowercase()
        // neogeo.zip itself is never listed.
        val sys = if (last == "neogeo.zip") null else {
            val folders = parts.dropLast(1)
            // The second segment, the first folder below the root, picks a system by logo URL
            // suffix if the extension passes its filter.
            folders.getOrNull(1)?.let { hint ->
                SystemCatalog.systems.firstOrNull { it.logoUrl.endsWith(hint) && RomExtensions.matchesFilter(it, ext) }
            } ?: run {
                // Try the folder names from the innermost out, then the file's own name.
                val named = (folders.asReversed() + listOfNotNull(parts.lastOrNull()?.substringBeforeLast('.')))
                    .asSequence()
                    .map(RomExtensions::byName)
                    .firstOrNull { it.first }
                    ?.second
                // Otherwise the first system tagged with the extension is used; with none, the
                // file is skipped.
                if (named != null && RomExtensions.matchesFilter(named, ext)) named
                else SystemCatalog.systems.firstOrNull { ext in it.tags }
            }
        } ?: return
        val stem = fileName.substringBeforeLast('.', fileName)
        // "Super_Mario (USA) [!]" becomes "Super Mario". If nothing remains, the full file name is
        // used.
        val clean = stem.replace(Regex("\\s*[(\\[].*?[)\\]]"), "").replace('_', ' ').trim().ifEmpty { fileName }
        out.add(DocumentReference(clean, sys.id, ref, enabled, stem))
    }

    /** Walks a network share recursively, up to four levels deep, stopping past 3000 entries. */
    fun scanShareFolder(share: NetShare, out: ArrayList<DocumentReference>, startUrl: String, base: String, depth: Int) {
        for (e in listRecordedFiles(share, base)) {
            // Checked before each entry, so the list can reach 3001.
            if (out.size > 3000) return
            if (e.enabled) {
                // Folders recurse while depth is under 4, so files up to four levels down are
                // listed.
                if (depth < 4) scanShareFolder(share, out, startUrl, e.url.trimEnd('/') + "/", depth + 1)
            } else {
                val rel = "games/" + e.url.removePrefix(startUrl)
                addRomEntry(out, e.name, rel, e.url, true)
            }
        }
    }
}
