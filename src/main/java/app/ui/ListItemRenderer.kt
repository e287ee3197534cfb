package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.ui.GuideParser2.optionCard

// Option row; the entry whose value is the selected one gets a check mark.
@Composable
fun ListItemRenderer(
  entry: LabeledValue,
  selected: MutableState<String?>,
  onSelect: (LabeledValue) -> Unit,
) {
  optionCard(
    title = entry.label,
    subtitle = if (selected.value == entry.value) "✔" else null,
    modifier = Modifier.fillMaxWidth(1f),
    onClick = remember(entry, onSelect) {
      {
        selected.value = entry.value
        onSelect(entry)
      }
    },
  )
}

// Grid tile with a letter avatar whose hue is taken from the name.
@Composable
fun AvatarItemRenderer(
  item: AvatarItem,
  onOpen: (AvatarItem) -> Unit,
  editing: MutableState<AvatarItem?>,
) {
  val name = item.name
  val initial = name.firstOrNull()?.toString()?.uppercase() ?: "?"
  val hue = Math.abs(item.name.hashCode()) % 360
  val onClick = remember(onOpen, item) { { onOpen(item) } }
  val onLongClick = remember(item) { { editing.value = item } }
  avatarTile(name, initial, hue, onClick, onLongClick, item.detail)
}
