package app.ui

import android.content.Context
import android.content.Intent
import android.media.tv.TvContract
import android.media.tv.TvInputManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.tv.foundation.lazy.grid.TvLazyVerticalGrid

// The TV inputs screen: a grid of the inputs registered with the
// TvInputManager, each with a rename / hide dialog.
object TvInputScreens {
    const val DefaultIndex = 0
    /**
     * This is read once, when the object is first used. Later changes to the current settings item
     * don't reach it.
     */
    val checkedTextColor = AppTheme.colors().accent

    /**
     * Grid of the TV inputs. Selecting an input opens
     * [InputOptionsDialog] for renaming or hiding it.
     */
    @Composable
    fun TvInputList(
        names: Map<String, String>,
        onRename: (TvInput, String) -> Unit,
        hidden: List<String>,
        onHide: (TvInput, List<String>) -> Unit,
        onOpen: (TvInput) -> Unit,
    ) {
        val context = LocalContext.current
        // Without a key, the inputs are queried once while this stays in composition. Inputs
        // registered later appear only after the screen is re-entered.
        val list = remember { listTvInputs(context) }
        val selected = remember { mutableStateOf<TvInput?>(null) }
        val checked = remember { mutableStateOf(false) }
        // An input hidden here: the grid, made anew without it, asks for the focus its tile had (it fell to the bar's Home).
        val hid = remember { mutableStateOf(false) }
        // With no inputs, only the message is shown. The early return skips both the grid and the
        // dialog.
        if (list.isEmpty()) {
            Text(
                "No TV inputs found.",
                Modifier.padding(top = 28.dp),
                color = AppTheme.colors().secondaryText,
                fontSize = 18.sp,
            )
            return
        }
        key(hidden) { TvLazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.fillMaxSize().then(if (hid.value) with(GuideParser2) { Modifier.withFocusGroup() } else Modifier),
            contentPadding = PaddingValues(top = 28.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            TvListContent(list, hidden, checked as MutableState<Any?>, names, onOpen as (Any?) -> Any?, selected as MutableState<Any?>)(this)
        } }
        // The dialog stays up while an input is selected. Dismissing it clears the selection,
        // which removes it.
        val value = selected.value
        if (value != null) {
            val id = value.id
            // An input with no custom name seeds the edit field with an empty string.
            val n = names[id] ?: ""
            // Reset is sent as a rename to "". Hide hands over the whole hidden list and leaves
            // the toggling to the caller.
            InputOptionsDialog(
                value.label,
                n,
                { onRename(value, it) },
                { onRename(value, "") },
                hidden.contains(id),
                { onHide(value, hidden); hid.value = true },
                { selected.value = null },
            )
        }
    }

    /** Dialog with the rename / hide options for one input. */
    @Composable
    fun InputOptionsDialog(
        title: String,
        name: String,
        onRename: (String) -> Unit,
        onReset: () -> Unit,
        hidden: Boolean,
        onHide: () -> Unit,
        onDismiss: () -> Unit,
    ) {
        // Text being edited, seeded with the current custom name.
        val nameText = remember { mutableStateOf(name) }
        // The remembered text is dropped when the dialog leaves composition, so reopening it
        // reseeds it from the stored name.
        Dialog(onDismissRequest = onDismiss) {
            SearchComposable(title, onReset, onRename, onDismiss, hidden, onHide, nameText)(currentComposer, 0)
        }
    }

    /** Full-width text button, inverted while focused. */
    @Composable
    fun TabItem(text: String, onClick: () -> Unit) {
        var focused by remember { mutableStateOf(false) }
        // onFocusChanged sits before clickable so it sees the focus of the clickable's focus
        // target.
        Box(
            modifier = Modifier.fillMaxWidth()
                .onFocusChanged { focused = it.isFocused }
                .background(
                    if (focused) Color.White else Color.White.copy(alpha = 0.1f),
                    RoundedCornerShape(12.dp),
                )
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            // The focused background is solid white, so the text switches to the accent colour to
            // stay readable.
            Text(text, color = if (focused) checkedTextColor else Color.White, fontSize = 17.sp)
        }
    }

    /** Grid tile for one input: a large title in a round glow and a caption below. */
    @Composable
    fun InputCard(title: String, subtitle: String, hidden: Boolean,
                  onClick: () -> Unit, onLongClick: () -> Unit) {
        var focused by remember { mutableStateOf(false) }
        Column(
            Modifier.fillMaxWidth()
                .onFocusChanged { focused = it.isFocused }
                .onLongPress(onLongClick)
                .clickable(onClick = onClick)
                .graphicsLayer { applyTileLayer(hidden, focused) }
                .padding(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The glow only shows while the tile is focused.
            val glow = if (focused) {
                // The centre is 30% white and fades to transparent at the edge of the 110dp
                // circle.
                Brush.radialGradient(listOf(Color.White.copy(alpha = 0.3f), Color.Transparent))
            } else {
                // With both stops transparent, unfocused tiles draw no glow in the same 110dp box.
                Brush.radialGradient(listOf(Color.Transparent, Color.Transparent))
            }
            Box(
                Modifier.size(110.dp).background(glow, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Text(title, fontSize = 64.sp)
            }
            Text(
                subtitle,
                Modifier.padding(top = 4.dp),
                color = if (focused) Color.White else AppTheme.colors().secondaryText,
                fontSize = 18.sp,
                fontWeight = if (focused) FontWeight.Bold else FontWeight.Normal,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }

    /**
     * An input tile with no options of its own, such as "Show hidden inputs" (SetupItemLambda
     * kind 11), placed by [modifier]: a long press does what a press does. [changed] is the
     * caller's Compose flags and is not read.
     */
    fun InputCard(title: String, subtitle: String, hidden: Boolean, onClick: () -> Unit, modifier: Modifier,
                  composer: androidx.compose.runtime.Composer, changed: Int) {
        composer.call { Box(modifier) { InputCard(title, subtitle, hidden, onClick, onClick) } }
    }

    /** Tile layer: a hidden input is drawn faded, the focused one a little larger. */
    private fun GraphicsLayerScope.applyTileLayer(hidden: Boolean, focused: Boolean) {
        alpha = if (hidden) 0.45f else 1f
        scaleX = if (focused) 1.08f else 1f
        scaleY = scaleX
    }

    /**
     * Returns `true` iff the `tv_input` service lists a passthrough
     * input. Any failure counts as `false`.
     */
    fun hasPassthroughInput(context: Context): Boolean = runCatching {
        // "tv_input" is the TV input service name. The safe cast gives null on devices without it,
        // and any failure inside counts as false.
        val tvMgr = context.getSystemService("tv_input") as? TvInputManager
        val list = tvMgr?.tvInputList.orEmpty()
        list.any { it.isPassthroughInput }
    }.getOrDefault(false)

    /**
     * Maps every registered TV input to a [TvInput] holding its id, label,
     * type and an ACTION_VIEW intent for its passthrough channel.
     * Returns an empty list when the `tv_input` service is missing or
     * the input list can't be read.
     */
    fun listTvInputs(context: Context): List<TvInput> {
        val tvMgr = context.getSystemService("tv_input") as? TvInputManager
            ?: return emptyList()
        // A failure reading the input list yields an empty grid instead of an exception.
        val inputs = runCatching { tvMgr.tvInputList }.getOrDefault(emptyList())
        return inputs.map { inputInfo ->
            val label = inputInfo.loadLabel(context).toString()
            val connType = inputInfo.type
            // Each tile opens the passthrough channel of its own input id.
            val inputUri = TvContract.buildChannelUriForPassthroughInput(
                inputInfo.id
            )
            // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context.
            val intent = Intent(Intent.ACTION_VIEW, inputUri)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            TvInput(inputInfo.id, label, connType, intent)
        }
    }

    /** Drops the "Inputs" tab when the device has no passthrough input. */
    fun <T> filterTabsForTv(context: Context, tabs: List<Pair<String, T>>): List<Pair<String, T>> {
        // The service is queried on every call. The title must match "Inputs" exactly, and the
        // kept tabs keep their order.
        return if (hasPassthroughInput(context)) tabs else tabs.filter { it.first != "Inputs" }
    }
}
