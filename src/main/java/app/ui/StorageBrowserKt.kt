/*
 * Browses USB drives under /storage and saved network shares with a remote-driven focus UI, and
 * shows chosen pictures, videos and audio full screen. StorageBrowserScreen keeps the open source
 * and path as state. A null source shows the start list of volumes and shares. Otherwise
 * FolderListLoader lists the path, and each row or tile calls openEntry, which goes into a folder,
 * queues an APK prompt or hands media to onOpen. navigateUp undoes this on Back and drops to the
 * start list at a root. MediaViewer shows images through loadBitmap and plays other media with an
 * ExoPlayer that streams share files through SmbDataSourceFactory.
 */
package app.ui

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.ui.PlayerView
import app.net.SmbDataSourceFactory
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Lowercase extensions without the dot. mediaTypeOf checks these sets in image, video, audio
 * order, so an extension placed in two sets would take the earlier kind.
 */
val imageExtensions = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
val videoExtensions = setOf("mp4", "mkv", "avi", "mov", "m4v", "ts", "webm", "mpg", "mpeg", "wmv", "3gp", "flv")
val audioExtensions = setOf("mp3", "m4a", "aac", "flac", "wav", "ogg", "opus", "wma")

/**
 * Full-screen viewer for one entry, closed by Back. Image entries are decoded asynchronously
 * behind a placeholder. Every other kind is handed to ExoPlayer, and audio gets a name caption
 * over the player.
 */
@Composable
fun MediaViewer(entry: NamedPlace, onClose: () -> Unit) {
    BackHandler(onBack = onClose)
    val fill = Modifier.fillMaxSize()
    // The viewer holds the remote's focus (it stayed on the bar's Home, so OK left the Network tab and closed the file).
    Box(fill.background(Color.Black, RectangleShape).then(with(GuideParser2) { Modifier.withFocusGroup() }).focusable(), contentAlignment = Alignment.Center) {
        val type = entry.kind
        if (type == PlaceKind.Image) {
            // produceState restarts when entry changes, so a new picture starts from null and
            // shows the placeholder again. A failed decode leaves null, so the placeholder stays.
            val bitmap by produceState<Bitmap?>(null, entry) { value = loadBitmap(entry) }
            bitmap?.let {
                Image(it.asImageBitmap(), contentDescription = null, modifier = fill, contentScale = ContentScale.Fit)
            } ?: Text("Opening\u2026", color = Color.White, fontSize = 18.sp)
        } else {
            val context = LocalContext.current
            // Keyed on entry, so a different file builds a new player. The DisposableEffect below
            // releases the old one when its key changes.
            val mediaPlayer = remember(entry) {
                val builder = ExoPlayer.Builder(context)
                val network = entry.source as? ShareProvider
                // Network files are streamed through the share's own data source
                if (network != null) {
                    builder.setMediaSourceFactory(
                        ProgressiveMediaSource.Factory(SmbDataSourceFactory(network.share), DefaultExtractorsFactory())
                    )
                }
                builder.build().also {
                    // A share entry's path is parsed as a Uri for the share data source. Any other
                    // source is treated as a local file path.
                    it.setMediaItem(
                        MediaItem.fromUri(if (network != null) Uri.parse(entry.path) else Uri.fromFile(File(entry.path)))
                    )
                    // prepare together with playWhenReady starts playback as soon as enough is
                    // buffered, with no separate play call.
                    it.prepare()
                    it.playWhenReady = true
                }
            }
            // Releases the player when the viewer leaves composition or the entry changes. Without
            // this, the decoder and any network stream would stay open.
            DisposableEffect(mediaPlayer) { onDispose { mediaPlayer.release() } }
            AndroidView(factory = { PlayerView(it).apply { player = mediaPlayer } }, modifier = fill)
            // Audio has no picture, so the file name without its extension is drawn over the
            // player. substringBeforeLast keeps the whole name when there is no dot: "song.mp3"
            // shows "song", and "track" stays "track".
            if (type == PlaceKind.Audio) {
                Text(
                    "\ud83c\udfb5  " + entry.name.substringBeforeLast('.', entry.name),
                    Modifier.padding(bottom = 200.dp),
                    color = Color.White,
                    fontSize = 24.sp
                )
            }
        }
    }
}

/**
 * Root browser. A null source means the start list; otherwise source and path name the folder
 * shown. The caller owns the shares list and receives every change through onSharesChange. Media
 * entries go to onOpen.
 */
@Composable
fun StorageBrowserScreen(
    shares: List<NetShare>,
    onSharesChange: (List<NetShare>) -> Unit,
    allowApkInstall: Boolean,
    gridView: Boolean,
    settings: Preferences,
    // The drive or share opened last asks for the focus as the start list comes back (it went to the bar's Home); the home keeps it,
    // so it does after Back from a file the viewer showed in the browser's place too.
    last: MutableState<Any?> = remember { mutableStateOf(null) },
    onOpen: (NamedPlace) -> Unit
) {
    val context = LocalContext.current
    // Checked once, on first composition. Later changes arrive only through the launcher result
    // below.
    val permissionGranted = remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
        )
    }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        permissionGranted.value = granted
    }
    // Asks for read access once on entering composition, and only if it is missing.
    LaunchedEffect(Unit) {
        if (!permissionGranted.value) permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
    }
    // Empty without permission. The effect keyed on permissionGranted refills it once access is
    // granted.
    val volumes = remember { mutableStateOf(if (permissionGranted.value) listStorageVolumes() else emptyList()) }
    val source = remember { mutableStateOf<DataSource?>(null) }
    val path = remember { mutableStateOf<String?>(null) }
    val showAddShare = remember { mutableStateOf(false) }
    val showFindShares = remember { mutableStateOf(false) }
    val discoveredShare = remember { mutableStateOf<NetShare?>(null) }
    val editShare = remember { mutableStateOf<NetShare?>(null) }
    val menuShare = remember { mutableStateOf<NetShare?>(null) }
    val apkToInstall = remember { mutableStateOf<NamedPlace?>(null) }
    // Online state of each share, shown on the root list
    val shareStatus = remember { SnapshotStateMap<NetShare, Boolean>() }
    // Probes every share again whenever the share list changes or the start list comes back. The
    // checks run on IO one after another, so a slow host delays the badges of the shares after it.
    LaunchedEffect(shares, source.value == null) {
        if (source.value == null) {
            for (share in shares) shareStatus[share] = withContext(Dispatchers.IO) { RecordingManager.isShareReachable(share) }
        }
    }
    // Set to true once the start list shows. While it is true, the first volume row carries
    // focusRequester.
    val pendingFocus = remember { mutableStateOf(false) }
    LaunchedEffect(source.value) {
        if (source.value == null) pendingFocus.value = true
    }
    LaunchedEffect(permissionGranted.value) {
        if (permissionGranted.value) volumes.value = listStorageVolumes()
    }

    // Leave a USB drive that has been removed
    val openSource = source.value
    // Runs during composition. If the open drive's root is no longer among the listed volumes, the
    // browser drops back to the start list. Only local drives are checked this way; shares stay
    // open.
    if (openSource is FileSource && volumes.value.none { it.path == openSource.file.path }) {
        source.value = null
        path.value = null
    }

    // Back is taken over only while a drive or share is open. At the start list it passes on to
    // outer handlers.
    BackHandler(enabled = source.value != null) { navigateUp(source, path) }

    val focusRequester = remember { FocusRequester() }
    val listFocused = remember { mutableStateOf(false) }
    // Reloads when source, path, volumes or shares change. The previous listing stays on screen
    // until the new load finishes. With no source the list is empty, because the start list is
    // built from volumes and shares directly.
    val listing = produceState(PathResult(emptyList<NamedPlace>()), source.value, path.value, volumes.value, shares) {
        value = source.value?.let { FolderListLoader(it, path.value).load() } ?: PathResult(emptyList<NamedPlace>())
    }

    // For a drive, the root path is replaced by a readable label: with root /storage/ABCD, the
    // path /storage/ABCD/Movies becomes "USB drive (ABCD)/Movies". For a share, the root is
    // removed and trailing slashes are trimmed. A path equal to rootPath() shows only the share
    // name, and root plus "Films/" shows "name/Films".
    val title = when (val current = source.value) {
        null -> "USB drives and network shares"
        is FileSource -> {
            val root = current.file
            (path.value ?: "").replace(root.path, "USB drive (" + root.name + ")")
        }
        is ShareProvider -> {
            val share = current.share
            val subPath = path.value
                ?.removePrefix(share.rootPath())
                ?.trimEnd('/')
                ?.takeIf { it.isNotEmpty() }
                ?.let { "/$it" }
            share.name + (subPath ?: "")
        }
        else -> ""
    }

    Column(Modifier.fillMaxSize().padding(top = 20.dp)) {
        // Same fixed 820dp width as the list below, so the title and the button line up with the
        // rows.
        Row(Modifier.width(820.dp).padding(bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(title, Modifier.weight(1f), color = AppTheme.colors().secondaryText, fontSize = 15.sp, maxLines = 1)
            if (source.value == null) {
                FindSharesButton { showFindShares.value = true }
            } else {
                val label = if (gridView) "\u2630  List view" else "\u25a6  Grid view"
                // Flips filesGrid in the saved settings and calls ActivityBridge.onRefresh if it
                // is set. gridView comes from the caller, so the layout changes only once the
                // caller passes the new value back.
                ToolbarButton(label) { settings.saveSettings(settings.getSettings().copy(filesGrid = !gridView)); ActivityBridge.onRefresh?.invoke() }
            }
        }
        // A listing error is shown above the entries, which are still drawn from the result's
        // paths.
        listing.value.error?.let {
            Text(it, Modifier.padding(bottom = 8.dp), color = Color(0xFFFF8A8A), fontSize = 16.sp)
        }
        // Keyed on path and gridView, so a new folder or layout builds a new list with fresh
        // scroll and item state instead of keeping the previous folder's.
        key(path.value, gridView) {
            if (gridView && source.value != null) {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(5),
                    modifier = Modifier.width(820.dp).onFocusChanged { listFocused.value = it.hasFocus },
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // While focus is outside the grid, the first tile gets GuideParser2's
                    // withFocusGroup. Once the grid holds focus, listFocused becomes true and that
                    // modifier is dropped.
                    itemsIndexed((listing.value.paths as List<NamedPlace>)) { index, entry ->
                        GridTile(
                            entry.name,
                            iconFor(entry.kind),
                            if (index == 0 && !listFocused.value) with(GuideParser2) { Modifier.withFocusGroup() } else Modifier
                        ) { openEntry(allowApkInstall, onOpen, path, apkToInstall, entry) }
                    }
                }
            } else {
                LazyColumn(
                    Modifier.width(820.dp).onFocusChanged { listFocused.value = it.hasFocus },
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    if (source.value == null) {
                        itemsIndexed(volumes.value) { index, volume ->
                            BrowserRow(
                                "USB drive (" + volume.name + ")",
                                iconFor(PlaceKind.Folder),
                                (if (index == 0 && pendingFocus.value) Modifier.focusRequester(focusRequester) else Modifier)
                                    .then(if (last.value == volume) with(GuideParser2) { Modifier.withFocusGroup() } else Modifier)
                            ) {
                                last.value = volume
                                // A drive opens as a FileSource at the volume's own path.
                                // navigateUp treats that path as the root, and so does the removal
                                // check above.
                                source.value = FileSource(volume)
                                path.value = volume.path
                            }
                        }
                        // A long press records the share and opens its options dialog. online
                        // stays null, and so no badge shows, until the probe has reported.
                        items(shares) { share ->
                            BrowserRow(
                                share.name,
                                "\uD83D\uDD17",
                                if (last.value == share) with(GuideParser2) { Modifier.withFocusGroup() } else Modifier,
                                onLongClick = { last.value = share; menuShare.value = share },
                                online = shareStatus[share]
                            ) {
                                last.value = share
                                source.value = ShareProvider(share)
                                // Opening starts at rootPath(). navigateUp returns to the start
                                // list once the path equals it again.
                                path.value = share.rootPath()
                            }
                        }
                        // Keyed, so the focus stays on Add as a saved share comes in above it; with the share at the end deleted, Add asks for the focus its row had.
                        item("add") {
                            BrowserRow("Add network share", "\u2795", if (last.value is NetShare && last.value !in shares && !listFocused.value) with(GuideParser2) { Modifier.withFocusGroup() } else Modifier) { showAddShare.value = true }
                        }
                        // Shown only without permission. Tapping it asks again, and the launcher
                        // result updates permissionGranted, which then refills volumes.
                        if (!permissionGranted.value) {
                            item {
                                BrowserRow("Allow access to your USB drives & files", "\uD83D\uDCC1") {
                                    permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
                                }
                            }
                        }
                    } else {
                        itemsIndexed((listing.value.paths as List<NamedPlace>)) { index, entry ->
                            BrowserRow(
                                entry.name,
                                iconFor(entry.kind),
                                if (index == 0 && !listFocused.value) with(GuideParser2) { Modifier.withFocusGroup() } else Modifier
                            ) { openEntry(allowApkInstall, onOpen, path, apkToInstall, entry) }
                        }
                    }
                }
            }
        }
    }

    // Set by openEntry for an APK when installs are allowed. Dismissing the dialog clears it.
    val pendingApk = apkToInstall.value
    if (pendingApk != null) {
        val dialogContext = LocalContext.current
        Dialog(onDismissRequest = { apkToInstall.value = null }) {
            ApkInstallPrompt(pendingApk, dialogContext, apkToInstall)
        }
    }
    // A found share closes the finder and opens the edit dialog filled with that share, so it can
    // be checked or completed before it is added.
    if (showFindShares.value) {
        FindSharesDialog(
            shares,
            { found ->
                showFindShares.value = false
                discoveredShare.value = found
            },
            { showFindShares.value = false }
        )
    }
    val discovered = discoveredShare.value
    if (discovered != null) {
        // Saving appends the share to the caller's list. Dismissing clears discoveredShare, which
        // removes the dialog.
        ShareEditDialog(
            "Add network share",
            discovered,
            { added -> onSharesChange(shares + added) },
            { discoveredShare.value = null }
        )
    }
    if (showAddShare.value) {
        ShareEditDialog(
            "Add network share",
            null,
            { added -> onSharesChange(shares + added) },
            { showAddShare.value = false }
        )
    }
    val edited = editShare.value
    if (edited != null) {
        // Swaps every entry equal to the share being edited for the updated one, leaving the order
        // unchanged.
        ShareEditDialog(
            "Edit network share",
            edited,
            { updated -> onSharesChange(shares.map { if (it == edited) updated else it }) },
            { editShare.value = null }
        )
    }
    val optionsShare = menuShare.value
    if (optionsShare != null) {
        // Remembered per share, so opening another share's menu starts with the delete
        // confirmation off.
        val confirmDelete = remember(optionsShare) { mutableStateOf(false) }
        Dialog(onDismissRequest = { menuShare.value = null }) {
            ShareOptions(optionsShare, menuShare, editShare, confirmDelete, onSharesChange, shares)
        }
    }
}

/**
 * current holds the folder relative to the share root and starts at start. Incrementing refresh
 * lists the same folder again, for example after a folder is created. folders stays null until the
 * first load finishes, and becomes null again when a listing fails.
 */
@Composable
fun ShareFolderPicker(share: NetShare, start: String, onPick: (String) -> Unit, onDismiss: () -> Unit) {
    val current = remember { mutableStateOf(start) }
    val refresh = remember { mutableStateOf(0) }
    val showNewFolder = remember { mutableStateOf(false) }
    val newFolderName = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val folders = produceState<List<String>?>(null, current.value, refresh.value) {
        value = listFolders(share, current.value)
    }
    Dialog(onDismissRequest = onDismiss) {
        FolderPickerContent(share, onDismiss, onPick, folders, current, newFolderName, showNewFolder, error)
    }
    if (showNewFolder.value) {
        Dialog(onDismissRequest = { showNewFolder.value = false }) {
            NewFolderContent(newFolderName, scope, showNewFolder, share, current, error, refresh)
        }
    }
}

/**
 * Tracks its own focus so that the pill and the text swap colours when it is focused.
 */
@Composable
fun ToolbarButton(label: String, onClick: () -> Unit) {
    val focused = remember { mutableStateOf(false) }
    Row(
        Modifier
            .onFocusChanged { focused.value = it.isFocused }
            .background(if (focused.value) Color.White else Color.White.copy(alpha = 0.14f), CircleShape)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            label,
            color = if (focused.value) AppTheme.colors().background else Color.White,
            fontSize = 15.sp
        )
    }
}

@Composable
fun FindSharesButton(onClick: () -> Unit) {
    ToolbarButton("\ud83d\udd0d  Find shared folders", onClick)
}

@Composable
fun ShareEditDialog(title: String, share: NetShare?, onSave: (NetShare) -> Unit, onDismiss: () -> Unit) {
    val name = remember { mutableStateOf(share?.name ?: "") }
    val host = remember { mutableStateOf(share?.host ?: "") }
    val shareName = remember { mutableStateOf(share?.path ?: "") }
    val username = remember { mutableStateOf(share?.user ?: "") }
    val password = remember { mutableStateOf(share?.password ?: "") }
    val error = remember { mutableStateOf<String?>(null) }
    Dialog(onDismissRequest = onDismiss) {
        ShareEditForm(title, onSave, share, onDismiss, name, host, shareName, username, password, error)
    }
}

/**
 * online null hides the badge. true and false pick green or red, each in a darker shade while the
 * row is focused so it can be read on the white background.
 */
@Composable
fun BrowserRow(
    label: String,
    icon: String,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    online: Boolean? = null,
    onClick: () -> Unit
) {
    val focused = remember { mutableStateOf(false) }
    var rowModifier = modifier.fillMaxWidth()
    if (onLongClick != null) {
        // The long-press handler is added only when one is given, so plain rows get only the
        // click.
        rowModifier = rowModifier.onLongPress(onLongClick)
    }
    Box(
        rowModifier
            .onFocusChanged { focused.value = it.isFocused }
            .background(
                if (focused.value) Color.White else Color.White.copy(alpha = 0.1f),
                RoundedCornerShape(12.dp)
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 11.dp)
    ) {
        Text(
            "$icon  $label",
            color = if (focused.value) AppTheme.colors().background else Color.White,
            fontSize = 17.sp,
            maxLines = 1
        )
        if (online != null) {
            val badgeColor = Color(
                if (online) {
                    if (focused.value) 0xFF1B7A3A else 0xFF7BE28F
                } else {
                    if (focused.value) 0xFFB3261E else 0xFFFF8A8A
                }
            )
            Text(
                if (online) "\u25cf Online" else "\u25cf Offline",
                Modifier.align(Alignment.CenterEnd),
                color = badgeColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Fixed-height tile for the grid. The label wraps to at most two lines and is ellipsized after
 * that.
 */
@Composable
fun GridTile(label: String, icon: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val focused = remember { mutableStateOf(false) }
    Column(
        modifier
            .fillMaxWidth()
            .height(116.dp)
            .onFocusChanged { focused.value = it.isFocused }
            .background(
                if (focused.value) Color.White else Color.White.copy(alpha = 0.1f),
                RoundedCornerShape(12.dp)
            )
            .clickable(onClick = onClick)
            .padding(8.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(icon, color = if (focused.value) AppTheme.colors().background else Color.White, fontSize = 32.sp)
        Text(
            label,
            color = if (focused.value) AppTheme.colors().background else Color.White,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}

fun openEntry(
    allowApkInstall: Boolean,
    onOpen: (NamedPlace) -> Unit,
    path: MutableState<String?>,
    apkToInstall: MutableState<NamedPlace?>,
    entry: NamedPlace
) {
    // A folder opens in place by changing only path, so the source stays the same. An APK opens
    // the install prompt only when installs are allowed, and otherwise nothing happens. Other does
    // nothing. Image, Video and Audio entries go to onOpen.
    when (entry.kind) {
        PlaceKind.Folder -> path.value = entry.path
        PlaceKind.Apk -> if (allowApkInstall) apkToInstall.value = entry
        PlaceKind.Other -> {}
        else -> onOpen(entry)
    }
}

// Goes one folder up; at the root of a drive or share it returns to the start list
fun navigateUp(source: MutableState<DataSource?>, path: MutableState<String?>) {
    val current = source.value
    val currentPath = path.value
    // On a drive, the root is the volume's own path. Below the root, the parent comes from
    // File.parent: /storage/ABCD/Movies/2020 becomes /storage/ABCD/Movies.
    if (current is FileSource && currentPath != null) {
        if (currentPath != current.file.path) {
            path.value = File(currentPath).parent
            return
        }
    } else {
        // No source, or a share with no path, leaves everything unchanged. A drive with a null
        // path also returns without a change.
        if (current !is ShareProvider || currentPath == null) {
            return
        }
        val share = current.share
        val parent = if (currentPath == share.rootPath()) {
            null
        } else {
            // Share paths keep a trailing slash. Trimming it and cutting at the last slash keeps
            // that rule: ".../Films/2020/" becomes ".../Films/".
            val trimmed = currentPath.trimEnd('/')
            trimmed.substringBeforeLast('/', trimmed) + "/"
        }
        if (parent != null) {
            path.value = parent
            return
        }
    }
    // Reached only at the root of a drive or share, and it returns to the start list.
    source.value = null
    path.value = null
}

fun iconFor(type: PlaceKind): String = when (type) {
    PlaceKind.Folder -> "\ud83d\udcc1"
    PlaceKind.Image -> "\ud83d\uddbc\ufe0f"
    PlaceKind.Video -> "\ud83c\udfac"
    PlaceKind.Audio -> "\ud83c\udfb5"
    PlaceKind.Apk -> "\ud83d\udce6"
    PlaceKind.Other -> "\ud83d\udcc4"
}

fun mediaTypeOf(name: String, isDirectory: Boolean): PlaceKind {
    // The default "" covers names without a dot. It matches no set, so those files become Other.
    // "Movie.MKV" gives "mkv" and so Video. Directories are Folder whatever their name.
    val extension = name.substringAfterLast('.', "").lowercase(Locale.ROOT)
    return if (isDirectory) PlaceKind.Folder
    else if (imageExtensions.contains(extension)) PlaceKind.Image
    else if (videoExtensions.contains(extension)) PlaceKind.Video
    else if (audioExtensions.contains(extension)) PlaceKind.Audio
    else if (extension == "apk") PlaceKind.Apk
    else PlaceKind.Other
}

fun listStorageVolumes(): List<File> {
    // listFiles gives null when /storage is missing or unreadable, and that yields an empty list.
    // Only readable directories are kept, without emulated and self, sorted by name.
    val files = File("/storage").listFiles()
    val list = files
        ?.filter { it.isDirectory && it.name != "emulated" && it.name != "self" && it.canRead() }
        ?.sortedBy { it.name }
    return list ?: emptyList()
}

/** The picture [entry] decoded off the main thread, from the drive or through the share; null when it can't be read. */
suspend fun loadBitmap(entry: NamedPlace): Bitmap? = withContext(Dispatchers.IO) {
    // Any exception while opening or decoding gives null. decodeStream itself returns null for
    // data it can't parse. use closes the stream in every case.
    runCatching {
        val source = entry.source
        val stream = if (source is ShareProvider) ShareInputOpener(entry.path, credentialsFor(source.share)).open() else FileInputStream(entry.path)
        stream.use { BitmapFactory.decodeStream(it) }
    }.getOrNull()
}

/** The names of the folders in [folder] (relative to the share's root, "" for the root) of [share]; null when it can't be listed. */
suspend fun listFolders(share: NetShare, folder: String): List<String>? = withContext(Dispatchers.IO) {
    runCatching {
        // The folder is appended to the share URL with a trailing slash, and the root adds
        // nothing. Entries whose enabled is false are left out. Any exception gives null.
        listRecordedFiles(share, share.toSmbUrl() + if (folder.isEmpty()) "" else "$folder/").filter { it.enabled }.map { it.name }
    }.getOrNull()
}
