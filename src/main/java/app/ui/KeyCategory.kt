/*
 * Provides fixed help texts, section headings and panels as composable content, each picked by an
 * integer index. A KeyCategory instance keeps its index and, when invoked with a LazyItemScope, a
 * Composer and a change mask, emits the one matching piece inside composer.call. The companion
 * object creates one shared instance for each index from 0 to 29. KeyCategoryContent exposes an
 * instance as a LazyItemScope composable.
 */
package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.GuideParser2.sectionHeader
import app.ui.GuideParser2.showText

/**
 * Implementing Function3 directly lets one class serve as every composable body here, with the
 * index deciding which body runs. The scope and changed arguments are accepted but never read by
 * the branches.
 */
class KeyCategory(private val index: Int) : Function3<LazyItemScope, Composer, Int, Unit> {
    /**
     * The receiver is LazyItemScope, so this can only be invoked where that scope is available,
     * such as inside an item block of a lazy list. It is this object itself: a Compose lambda here
     * would answer every arity, and the list's own wrapper refuses that.
     */
    val KeyCategoryContent: @Composable LazyItemScope.() -> Unit get() = this as @Composable LazyItemScope.() -> Unit

    /**
     * The whole when runs inside composer.call, so every branch, whether a Text, a header or a
     * panel, is emitted through that same Composer.
     */
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) = composer.call {
        // Indices 0 to 28 each map to one item. Any other index falls through to the Login section
        // header, including 29 (used by loginHeader), negatives and larger values.
        when (index) {
            // The colour is looked up from AppTheme on each composition rather than stored in
            // the instance.
            0 -> Text(text = "Main admin: full access to everything, and the only one who can change profiles. Uses the launcher PIN.", color = AppTheme.colors().secondaryText, fontSize = 14.sp)
            // Plain Text branches set their own colour and 14 sp size. Header and body branches
            // hand styling to GuideParser2's sectionHeader and showText.
            1 -> Text(text = "Ratings come from your IPTV service. Films and series with no rating are hidden on this profile.", color = AppTheme.colors().secondaryText, fontSize = 14.sp)
            // This is the only text given 8 dp of top padding, which adds space above it inside
            // its item.
            2 -> Text(text = "Which IPTV categories each profile sees is set on the web page, under Profiles.", modifier = Modifier.padding(top = 8.dp), color = AppTheme.colors().secondaryText, fontSize = 14.sp)
            // A heading branch passes only its string, so its look comes entirely from
            // sectionHeader.
            3 -> sectionHeader("Clock and weather")
            4 -> showText("Buttons that call a web address, such as a webhook or Home Assistant. Add the Home buttons widget with Customise Home.")
            5 -> sectionHeader("Photo frame")
            6 -> sectionHeader("Pictures on this TV")
            7 -> showText("Add pictures from the web page, under Pictures. Google Photos can't be connected: Google closed its photo library to other apps in 2025.")
            8 -> sectionHeader("Pictures from a network folder")
            9 -> sectionHeader("Home background")
            10 -> sectionHeader("Casting from other devices")
            11 -> showText("Lets phones and PCs on your home network send videos, music and photos to this TV. They find it as Lumora TV. Anyone on your home network can send while this is on.")
            12 -> showText("Mirroring a phone's screen with the Lumora Remote app is under Mobile App.")
            13 -> sectionHeader("Lumora Remote app")
            14 -> sectionHeader("News ticker")
            // Index 15 renders a whole panel rather than a text, so what this item shows depends
            // on MobileAppPanel.
            15 -> MobileAppPanel()
            16 -> showText("The Lumora Remote app on a phone or tablet controls this TV, mirrors its screen here and works as a game controller. Its connection to this TV is encrypted and works on your home network only. It needs the web remote page to be switched on (Settings, Web Remote).")
            17 -> showText("For the Lumora Remote app, or your phone's camera.")
            18 -> showText("The app's connection to this TV is encrypted. After changing the port, pair the phone again.")
            // Index 19 likewise hands the item to PairedDevices.PairedDevicesScreen.
            19 -> PairedDevices.PairedDevicesScreen()
            20 -> sectionHeader("Screen mirroring from your phone")
            21 -> showText("Lets a phone paired with the Lumora Remote app show its screen on this TV. Press Back on the TV remote to stop.")
            22 -> sectionHeader("Web remote page")
            23 -> showText("The Lumora Remote phone app is set up under Mobile App.")
            24 -> sectionHeader("Remote control from the web page")
            25 -> showText("Headlines come from the news outlet's own public feed. Lumora doesn't choose or check them. The ticker is hidden on children's profiles.")
            26 -> showText("The TV says so on screen while it is being viewed.")
            27 -> showText("Uses this TV's USB debugging (port 5555). The first time, the TV asks to allow it: choose Always allow. Then use Connect on the web page's Live view & remote.")
            // Index 28 shows the login panel, while 29 falls to the else branch and shows its
            // header.
            28 -> LoginPanel()
            else -> sectionHeader("Login")
        }
    }

    /**
     * Each instance holds only an immutable index, so one shared object per entry always selects
     * the same branch wherever it is used.
     */
    companion object {
        val mainAdminText = KeyCategory(0)
        val ratingsText = KeyCategory(1)
        val categoriesText = KeyCategory(2)
        val clockWeatherHeader = KeyCategory(3)
        val homeButtonsText = KeyCategory(4)
        val photoFrameHeader = KeyCategory(5)
        val localPicturesHeader = KeyCategory(6)
        val addPicturesText = KeyCategory(7)
        val networkPicturesHeader = KeyCategory(8)
        val homeBackgroundHeader = KeyCategory(9)
        val castingHeader = KeyCategory(10)
        val castingText = KeyCategory(11)
        val mirroringMovedText = KeyCategory(12)
        val remoteAppHeader = KeyCategory(13)
        val newsTickerHeader = KeyCategory(14)
        val mobileAppPanel = KeyCategory(15)
        val remoteAppText = KeyCategory(16)
        val phoneCameraText = KeyCategory(17)
        val portText = KeyCategory(18)
        val pairedDevices = KeyCategory(19)
        val mirroringHeader = KeyCategory(20)
        val mirroringText = KeyCategory(21)
        val webRemoteHeader = KeyCategory(22)
        val phoneAppSetupText = KeyCategory(23)
        val webControlHeader = KeyCategory(24)
        val newsTickerText = KeyCategory(25)
        val viewingNoticeText = KeyCategory(26)
        val usbDebuggingText = KeyCategory(27)
        val loginPanel = KeyCategory(28)
        /**
         * No branch matches 29, so this instance reaches the else case and shows the Login header.
         */
        val loginHeader = KeyCategory(29)
    }
}
