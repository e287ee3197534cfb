/*
 * Shows a panel with a four-column grid of picture tiles that toggle file names in a selection
 * list and a Done button that reports it. The selection lives in the caller's MutableState, so
 * every press updates it at once, while onChange hears of it only when Done is pressed.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.GuideParser2.showText
import app.ui.GuideParser2.withFocusGroup
import java.io.File

/**
 * The uploaded pictures as tiles; each press adds or removes the picture's name in [chosen]. Done
 * reports [chosen] through [onChange] and closes.
 */
@Composable
fun PicturePickerContent(
    photos: List<File>,
    onChange: (List<String>) -> Unit,
    onDismiss: () -> Unit,
    chosen: MutableState<List<String>>,
) {
    Column(
        modifier = Modifier.width(760.dp).background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
            .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
            .padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Reading chosen.value here redraws the count on every press.
        Text("Pictures to show (${chosen.value.size})", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        // With no photos the grid below is empty, but Done still reports chosen as it stands.
        if (photos.isEmpty()) {
            showText("No pictures yet. Upload some on the web page.")
        }
        // The height cap keeps a long grid scrolling inside the panel, so Done stays visible below
        // it.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.fillMaxWidth().heightIn(max = 420.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            items(photos) { f ->
                val contains = chosen.value.contains(f.name)
                // Only the first file, compared by identity, gets the focus group, so the grid
                // opens with focus on its first tile.
                ProfileScreens.pictureTile(f.name, contains, if (f === photos.first()) Modifier.withFocusGroup() else Modifier) {
                    // Picks are matched by file name and appended in pressing order: with [a.jpg],
                    // pressing b.jpg gives [a.jpg, b.jpg], and then pressing a.jpg gives [b.jpg].
                    chosen.value = if (contains) chosen.value - f.name else chosen.value + f.name
                }
            }
        }
        // onChange runs before onDismiss, so the caller has the new list before the panel closes.
        MenuButton("Done", onClick = {
            onChange(chosen.value)
            onDismiss()
        })
    }
}
