package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** List item with the photo-frame text: [kind] 0 asks for pictures, anything else describes the photo frame. */
class PhotoFrameHintItem(val kind: Int) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Only kind 0 shows the upload prompt; every other value, negative ones included, shows
        // the photo-frame description.
        GuideParser2.showText(
            if (kind == 0)
                "Upload some pictures first (on the web page, under Pictures): the photo frame needs at least one."
            else
                "Shows your pictures with a big clock, the date and the weather. Never while an app, film or TV is on. Any key brings the TV back.",
        )
    }
}
