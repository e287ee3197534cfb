@file:JvmName("NewsFeedStore")

package app.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.net.URI
import java.util.Locale

val sourcesLazy = lazy { NewsFeeds.sources }

@JvmField
val defaultSettings =
    TrackPacketizer().apply {
        format = emptyList<Headline>()
        trackOutput = ""
        bitReader = ""
        previousTimestampUs = -5000L
    }

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HeadlineSection(
    chosen: String,
    ownLink: String,
    modifier: Modifier,
) {
    // The device's default locale country selects the outlet for a chosen source.
    val country = Locale.getDefault().country

    // The user's own link, or the chosen outlet for the device's country.
    val resolved =
        if (chosen == "OWN") {
            val feed = NewsFeeds.normalizeLink(ownLink)
            if (feed.isEmpty()) null else NewsSource("OWN", "Your own link", (try { URI(feed).host } catch (e: Throwable) { null } ?: "").removePrefix("www.").take(40), feed)
        } else {
            NewsFeeds.sourceFor(chosen, country)
        }
    // Headline and status line, reset and refetched whenever the resolved feed changes.
    val headlines = remember(resolved?.feed) { mutableStateOf("") }
    // Keyed on the feed, so changing the feed clears both values and the loading text shows until
    // the new fetch fills them.
    val fetchedFor = remember(resolved?.feed) { mutableStateOf("") }
    // A new feed cancels the running fetch and starts another.
    LaunchedEffect(resolved?.feed) { HeadlinesTicker(resolved, headlines, fetchedFor).run() }

    val leading = "\uD83D\uDCF0 " + (resolved?.outlet.takeIf { !it.isNullOrEmpty() } ?: "NEWS")
    val colour = AppTheme.colors().accent
    Row(
        modifier = modifier.background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(12.dp)).padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = leading,
            maxLines = 1,
            color = colour,
            fontSize = 14.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        // With no headline yet, the status line is shown, falling back to the loading text.
        if (headlines.value.isEmpty()) {
            Text(
                text = fetchedFor.value.ifEmpty { "Getting the headlines..." },
                maxLines = 1,
                color = AppTheme.colors().secondaryText,
                fontSize = 15.sp,
                modifier = Modifier.weight(1f),
            )
        } else {
            // The headline stays on one line and scrolls without end.
            Text(
                text = headlines.value,
                maxLines = 1,
                softWrap = false,
                color = Color.White,
                fontSize = 16.sp,
                modifier = Modifier.weight(1f).basicMarquee(iterations = Int.MAX_VALUE),
            )
        }
    }
}
