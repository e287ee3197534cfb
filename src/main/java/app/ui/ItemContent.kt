/*
 * Turns an integer style code into one text rendering. Codes 1, 2 and 3 all go through showText.
 * Any code outside 0–6 falls back to InfoText with the theme's surface color and 14.
 */
package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.GuideParser2.showText

/** LazyColumn item body showing [label] in the style picked by [item]. */
class ItemContent(private val label: String, private val item: Int) {
    @Composable
    fun LazyItemScope.Content(){
        when (item) {
            // Code 0 uses a fixed light red at 15 sp that does not follow the theme.
            0 -> Text(color = Color(0xFFFF8A8A), fontSize = 15.sp, text = label)
            1,
            2 -> showText(label)
            3 -> showText(label)
            4 ->
                Text(
                    text = label,
                    modifier = Modifier.padding(start = 4.dp),
                    color = AppTheme.colors().text,
                    fontSize = 15.sp
                )
            // Code 5 uses fixed white, where code 4 reads its text color from AppTheme and adds a
            // 4 dp start padding.
            5 ->
                Text(color = Color.White, fontSize = 15.sp, text = label)
            6 -> InfoText(label)
            else -> InfoText(label, AppTheme.colors().surface, 14)
        }
    }
}
