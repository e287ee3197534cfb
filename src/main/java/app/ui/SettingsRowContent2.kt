/*
 * Renders one fixed row of the settings list per instance, picking that row's content from the
 * index given at construction. The companion object holds one shared instance for each index from
 * 0 to 29, and the list supplies the item scope, composer and changed flags when it draws a row.
 * Most rows are section headers or fixed text. A few rows call separate screens, such as backup,
 * presets, health check and speed test. Two rows read the router address and the registered
 * address from WeatherFetcher each time they are drawn.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

/** Content of the fixed rows of the settings list, chosen by index. */
class SettingsRowContent2(private val index: Int) : Function3<LazyItemScope, Composer, Int, Unit> {
    /**
     * The item scope is never read. The row's content depends only on index and on the state read
     * inside the branches.
     */
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // When the changed flags masked with 0x51 equal 16 and the composer reports it may skip,
        // the output from the last composition is kept and nothing new is emitted.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            // Returning here stops the when below from emitting the row a second time inside the
            // skipped group.
            return
        }
        when (index) {
            0 -> (composer.call { GuideParser2.sectionHeader("This TV") })
            1 -> (composer.call { GuideParser2.sectionHeader("Talk to Vistaro") })
            2 -> (composer.call { GuideParser2.showVoiceSection() })
            3 -> (composer.call { powerSettings() })
            4 -> (composer.call { GuideParser2.sectionHeader("Android") })
            5 -> (composer.call { GuideParser2.sectionHeader("Security") })
            6 -> (composer.call { GuideParser2.sectionHeader("Launcher") })
            7 -> (composer.call { GuideParser2.sectionHeader("Software update") })
            8 -> (composer.call { GuideParser2.sectionHeader("Online backup") })
            9 -> (composer.call { GuideParser2.sectionHeader("Look") })
            10 -> (composer.call { BackupScreen() })
            11 -> (composer.call { GuideParser2.sectionHeader("Settings presets") })
            12 -> (composer.call { CameraSaver.PresetsScreen() })
            13 -> (composer.call { GuideParser2.sectionHeader("Licence") })
            // Throws IllegalStateException when Screens.licence is still null, so the licence must
            // be set before this row is first drawn.
            14 -> (composer.call { licenceDetails(Screens.licence ?: error("Licence.init was not called")) })
            15 -> (composer.call { GuideParser2.showText("Sends a random ID, Android or Windows, and the app version, so we can count installs. See vistaro.example/privacy.") })
            16 -> (composer.call { GuideParser2.sectionHeader("Health and diagnostics") })
            17 -> (composer.call { HealthCheckScreen() })
            // This branch, unlike the others, passes the composer and a changed value of 0
            // straight to SpeedTestContent instead of going through composer.call.
            18 -> ((SpeedTestScreen.SpeedTestContent(composer, 0)))
            19 -> (composer.call { GuideParser2.sectionHeader("Privacy") })
            20 -> (composer.call { GuideParser2.showText("These change the launcher's own screens. Video that is playing keeps the TV's own picture settings, which only the TV's own menu can change.") })
            21 -> (composer.call { GuideParser2.sectionHeader("Open-source licences and thanks") })
            22 -> (composer.call { GuideParser2.sectionHeader("Status") })
            23 -> run {
                // The address is read once per composition, and the text below is built from that
                // value.
                val router = WeatherFetcher.routerExternalIp
                // An empty string means no address yet, so the row shows "checking..." until a
                // non-empty value arrives.
                composer.call { GuideParser2.showText("Internet address of this home (the router): " + if (router.length == 0) "checking..." else router) }
            }
            // The tick line appears only when the registered address equals the router address by
            // string equality. Any difference shows the cross line prompting a new test.
            24 -> composer.call { GuideParser2.showText(if (WeatherFetcher.registeredIp == WeatherFetcher.routerExternalIp) "\u2714 The hostname matches the internet address." else "\u2716 The hostname is out of date. Press Test now.") }
            25 -> (composer.call { GuideParser2.sectionHeader("Internet access with a free hostname") })
            26 -> (composer.call { GuideParser2.sectionHeader("Home buttons") })
            27 -> (composer.call { GuideParser2.showText("Each button calls a web address when you press it on Home. Up to 12.") })
            28 -> (composer.call { GuideParser2.showText("No buttons yet. Choose Add.") })
            else -> (composer.call { GuideParser2.sectionHeader("Home screen") })
        }
    }

    /**
     * Row names below are labels only; what each instance shows follows from its index in the when
     * above.
     */
    companion object {
        /** Shared instances, one per row index. */
        val thisTvRow = SettingsRowContent2(0)
        val talkToControlyRow = SettingsRowContent2(1)
        val pairingRow = SettingsRowContent2(2)
        val powerRow = SettingsRowContent2(3)
        val androidRow = SettingsRowContent2(4)
        val securityRow = SettingsRowContent2(5)
        val launcherRow = SettingsRowContent2(6)
        val softwareUpdateRow = SettingsRowContent2(7)
        val onlineBackupRow = SettingsRowContent2(8)
        val lookRow = SettingsRowContent2(9)
        val remoteRow = SettingsRowContent2(10)
        val settingsPresetsRow = SettingsRowContent2(11)
        val resetRow = SettingsRowContent2(12)
        val licenceRow = SettingsRowContent2(13)
        val licenceDetailRow = SettingsRowContent2(14)
        val anonymousIdRow = SettingsRowContent2(15)
        val healthRow = SettingsRowContent2(16)
        val updatesRow = SettingsRowContent2(17)
        val privacyRow = SettingsRowContent2(18)
        val privacyNoticeRow = SettingsRowContent2(19)
        val openSourceRow = SettingsRowContent2(20)
        val statusRow = SettingsRowContent2(21)
        val routerAddressRow = SettingsRowContent2(22)
        val hostnameMatchRow = SettingsRowContent2(23)
        val freeHostnameRow = SettingsRowContent2(24)
        val homeButtonsRow = SettingsRowContent2(25)
        val homeButtonsHelpRow = SettingsRowContent2(26)
        val noButtonsRow = SettingsRowContent2(27)
        val homeScreenRow = SettingsRowContent2(28)
        /**
         * Index 29 has no branch of its own, so it falls to else and shows the "Home screen"
         * header, as would any index above 28.
         */
        val homeScreenHelpRow = SettingsRowContent2(29)
    }
}
