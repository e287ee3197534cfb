package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * A home row of small widgets, side by side in the row's order: each is a card with the kind's
 * emoji, its name ([rowsMeta]'s title for the kind when it has one, else the kind's own title) and
 * what it holds. OK hands the row and the kind to [onClick]; holding OK runs [onLongPress] (the home
 * layout editor). [settings], [dayPlan] and [onScene] are handed on for widgets that read them;
 * none of the [HomeRowKind] cards does.
 */
@Composable
fun HomeRow(
    row: List<HomeRowKind>,
    settings: LauncherSettings,
    dayPlan: DayPlan,
    rowsMeta: List<RowConfig>,
    onClick: (RowContext) -> Unit,
    onLongPress: () -> Unit,
    onScene: (String) -> Unit,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        for (kind in row) {
            val title = rowsMeta.firstOrNull { it.kind == kind }?.title ?: kind.title
            HomeTile(
                title = title,
                subtitle = kind.value,
                icon = kind.label,
                onLongClick = onLongPress,
                onClick = { onClick(RowContext(row, kind)) },
            )
        }
    }
}
