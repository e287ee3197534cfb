/*
 * Holds ready-made Compose content lambdas, most of them LazyItemScope extensions so they can be
 * handed straight to a lazy list's item call, plus one credential-check lambda. Each text lambda
 * draws fixed wording. The theme-coloured ones read AppTheme.colors() when they compose, while the
 * white ones ignore the theme. Guide-style entries pass their wording to GuideParser2's showText
 * and sectionHeader, so those share one look. The object keeps no state of its own; the only
 * runtime values it reads are the theme, the external storage root and the notification items.
 */
package app.ui

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.fillMaxWidth

import androidx.compose.ui.graphics.Color

import android.os.Environment
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File
import app.ui.GuideParser2.showText
import app.ui.GuideParser2.sectionHeader

/** Content lambdas for list items, and the camera credential check. */
internal object HomeItemContent {
    /**
     * Forwards its three arguments, in the same order, to CameraProbe.status and returns whatever
     * that gives. It adds no checking of its own, so empty strings pass through unchanged.
     */
    val loginCredentials = { a: String, u: String, p: String -> CameraProbe.status(a, u, p) }

    /**
     * The colour comes from AppTheme.colors() at composition time, so the text follows
     * whichever item is current when it is drawn.
     */
    val cameraAccountHint: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Use the camera's own user name and password. Some cameras need ONVIF or RTSP switched on, and a separate camera account made, in their own app.",
            color = AppTheme.colors().text,
            fontSize = 14.sp,
        )
    }

    /**
     * Fixed white rather than themed, so this title looks the same under any theme, unlike the
     * hint below it.
     */
    val cinemaLighting: @Composable LazyItemScope.() -> Unit = {
        Text("🎬  Cinema lighting", color = Color.White, fontSize = 22.sp)
    }

    val dimLightsHint: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Choose the lights to dim when a film starts. They go back up before the end, for the credits.",
            color = AppTheme.colors().text,
            fontSize = 14.sp,
        )
    }

    val noCrashes: @Composable LazyItemScope.() -> Unit = {
        Text("No crashes recorded.", color = AppTheme.colors().text, fontSize = 16.sp)
    }

    /**
     * looking and loading differ in wording, colour source and size: looking follows the theme
     * text colour at 16sp, while loading is 70% alpha white at 15sp.
     */
    val looking: @Composable LazyItemScope.() -> Unit = {
        Text("Looking...", color = AppTheme.colors().text, fontSize = 16.sp)
    }

    val nothingHere: @Composable LazyItemScope.() -> Unit = {
        Text("Nothing here yet.", color = AppTheme.colors().text, fontSize = 16.sp)
    }

    /**
     * The 6dp top padding and 70% alpha white are fixed here rather than taken from the theme.
     */
    val usbDriveEmpty: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Plug in a USB drive and it will appear here.",
            modifier = Modifier.padding(top = 6.dp),
            color = Color.White.copy(alpha = 0.7f),
            fontSize = 16.sp,
        )
    }

    val loading: @Composable LazyItemScope.() -> Unit = {
        Text("Loading...", color = Color.White.copy(alpha = 0.7f), fontSize = 15.sp)
    }

    /**
     * Section headers pass only their label; sectionHeader supplies the styling, so every header
     * built this way matches.
     */
    val gamesHeader: @Composable LazyItemScope.() -> Unit = {
        sectionHeader("🎮  GAMES")
    }

    val consolesHeader: @Composable LazyItemScope.() -> Unit = {
        sectionHeader("CONSOLES")
    }

    val gamesFolderMove: @Composable LazyItemScope.() -> Unit = {
        showText("The files and folders in the old games folder can be moved to the new one. Nothing already there is written over.")
    }

    val biosNotice: @Composable LazyItemScope.() -> Unit = {
        showText(
            "Some consoles need a system file (BIOS) to play games. Controly doesn't include or download these, as they belong to the console makers. Copy them from a console you own, or buy them where that's offered (Amiga Forever sells Amiga Kickstart files). Keep the names exactly as shown. Where several are listed, the one for your games' region or model is often enough."
        )
    }

    val retroArchBiosFolder: @Composable LazyItemScope.() -> Unit = {
        showText("Put them in RetroArch's system folder. RetroArch shows where that is under Settings, Directory, System/BIOS.")
    }

    val consoleShowsOn: @Composable LazyItemScope.() -> Unit = {
        showText("A console shows when it is on here and there are games in its folder.")
    }

    val retroArchInfo: @Composable LazyItemScope.() -> Unit = {
        showText(
            "Games are played in RetroArch, a free emulator app. Install it, then open it once and download the cores (Load Core, Download a Core) for the consoles you want."
        )
    }

    val bluetoothPairing: @Composable LazyItemScope.() -> Unit = {
        showText("Press OK on Controllers to pair a Bluetooth controller. Hold its pairing button first.")
    }

    val networkRetroPad: @Composable LazyItemScope.() -> Unit = {
        showText(
            "To use a phone with Controly Remote as a controller: in RetroArch open Settings, Network, switch on Network RetroPad and the player you want, then close RetroArch and open it again. While it is on, anyone on your home network could press buttons."
        )
    }

    val recentlyPlayedHeader: @Composable LazyItemScope.() -> Unit = {
        sectionHeader("RECENTLY PLAYED")
    }

    val yourGamesHeader: @Composable LazyItemScope.() -> Unit = {
        sectionHeader("YOUR GAMES")
    }

    /**
     * The path is built on every composition from the external storage root plus ControlyTV/roms.
     * With a root of /storage/emulated/0, for example, the text reads
     * /storage/emulated/0/ControlyTV/roms.
     */
    val gamesFolderPath: @Composable LazyItemScope.() -> Unit = {
        showText(
            "The games folder is ${File(Environment.getExternalStorageDirectory(), "ControlyTV/roms").path}, with a folder in it for each console."
        )
    }

    val lookingForGames: @Composable LazyItemScope.() -> Unit = {
        showText("Looking for games...")
    }

    val noGamesYet: @Composable LazyItemScope.() -> Unit = {
        showText("No games yet. Put each console's games in its own folder inside the games folder.")
    }

    /**
     * Two Text calls sit in one item. The title is fixed white at 32sp medium weight, and the
     * explanation takes the theme text colour, with 6dp above to space it from the title and 10dp
     * below.
     */
    val customiseHome: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Customise your Home",
            color = Color.White,
            fontSize = 32.sp,
            fontWeight = FontWeight.Medium,
        )
        Text(
            "Widgets are placed from the top of the screen down, in this order. Small ones sit side by side. Only things you have access to are listed. Back when you are done.",
            modifier = Modifier.padding(top = 6.dp, bottom = 10.dp),
            color = AppTheme.colors().text,
            fontSize = 16.sp,
        )
    }

    val emptyHome: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Nothing on your Home screen yet. Add a widget below.",
            color = AppTheme.colors().text,
            fontSize = 18.sp,
        )
    }

    /**
     * Uses the theme highlight colour with widened letter spacing and 14dp top padding, which sets
     * it apart from the plain theme-coloured text.
     */
    val addWidget: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Add a widget",
            modifier = Modifier.padding(top = 14.dp),
            color = AppTheme.colors().highlight,
            fontSize = 16.sp,
            letterSpacing = 1.5.sp,
        )
    }

    /**
     * Draws a NotificationsList at full width. Notifications.getItems() is called inside the
     * lambda, so the items are read again each time this item recomposes.
     */
    val separator: @Composable LazyItemScope.() -> Unit = {
        NotificationsList(
            items = Notifications.getItems(),
            modifier = Modifier.fillMaxWidth(1.0f),
        )
    }

    val noAppsOnHome: @Composable LazyItemScope.() -> Unit = {
        Text(
            "No apps on the Home screen yet. Hold OK on an app in the Apps tab and choose Add to Home, or choose apps on the web page.",
            modifier = Modifier.padding(top = 24.dp),
            color = AppTheme.colors().text,
            fontSize = 18.sp,
        )
    }

    /**
     * Fixed white at 19sp, like the cinema title, rather than themed.
     */
    val lightButtonPrompt: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Which light should the player's 💡 button switch?",
            color = Color.White,
            fontSize = 19.sp,
        )
    }

    /**
     * Unlike the others, this takes its text as a parameter and has no LazyItemScope receiver, so
     * any composable can call it with any string. It shares the highlight colour and spaced
     * lettering of addWidget at a slightly smaller size.
     */
    val textItem: @Composable (String) -> Unit = { t ->
        Text(
            t,
            modifier = Modifier.padding(top = 8.dp),
            color = AppTheme.colors().highlight,
            fontSize = 15.sp,
            letterSpacing = 1.2.sp,
        )
    }
}
