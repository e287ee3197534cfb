package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyColumn

/**
 * The "Classic tales" list: its header over one card per book of [ClassicTaleLibrary.books]
 * (the rows are [ItemsLambda] kind 0, the first one taking the focus). OK on a book hands it to
 * [onPick].
 */
@Composable
fun ClassicTalesHeader(onPick: (ClassicBook) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        GuideParser2.sectionHeader("Classic tales")
        TvLazyColumn(Modifier.width(620.dp).heightIn(max = 520.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(ClassicTaleLibrary.books.size) { index -> ItemsLambda(onPick, 0)(this, index, currentComposer, 0) }
        }
    }
}
