// Stand-in for androidx.tv:tv-foundation's lazy grid, which no registry here serves: the launcher's
// TV grids hand on to Compose foundation's LazyVerticalGrid, whose scopes and cells they share.
package androidx.tv.foundation.lazy.grid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

typealias TvLazyGridScope = LazyGridScope
typealias TvLazyGridItemScope = LazyGridItemScope
typealias TvGridCells = GridCells

/**
 * Unlike tv-foundation's grid, this one takes no state or pivotOffsets, so focus scrolls cells
 * into view the plain LazyVerticalGrid way rather than holding them at a pivot.
 */
@Composable
fun TvLazyVerticalGrid(
    columns: TvGridCells,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical = if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    userScrollEnabled: Boolean = true,
    content: TvLazyGridScope.() -> Unit,
) = LazyVerticalGrid(
    columns = columns, modifier = modifier, contentPadding = contentPadding, reverseLayout = reverseLayout,
    verticalArrangement = verticalArrangement, horizontalArrangement = horizontalArrangement,
    userScrollEnabled = userScrollEnabled, content = content,
)
