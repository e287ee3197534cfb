package app.ui

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

/**
 * The fixed rows of the remote access page (ProfileScreenLambda's rows): the "Status" heading, the
 * home's internet address, whether the hostname still points at it, and the heading over the
 * hostname settings. They are the Settings list's rows 22 to 25 (SettingsRowContent2).
 */
object ProfileScreenItems {
    val topHeader: @Composable TvLazyListItemScope.() -> Unit = {
        GuideParser2.sectionHeader("Status")
    }

    /** An empty router address shows "checking..." instead of a blank. */
    val midHeader: @Composable TvLazyListItemScope.() -> Unit = {
        val router = WeatherFetcher.routerExternalIp
        GuideParser2.showText("Internet address of this home (the router): " + if (router.length == 0) "checking..." else router)
    }

    /** The hostname counts as up to date only when its address equals the router's. */
    val hintItem: @Composable TvLazyListItemScope.() -> Unit = {
        GuideParser2.showText(
            if (WeatherFetcher.registeredIp == WeatherFetcher.routerExternalIp) "\u2714 The hostname matches the internet address."
            else "\u2716 The hostname is out of date. Press Test now."
        )
    }

    val lowerHeader: @Composable TvLazyListItemScope.() -> Unit = {
        GuideParser2.sectionHeader("Internet access with a free hostname")
    }
}
