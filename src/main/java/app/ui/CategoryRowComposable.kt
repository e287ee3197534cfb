/*
 * Builds the item lambda for a lazy list of category chips: each call looks up the category at its
 * index, keeps its own focus flag and draws a rounded row. The caller decides selection through
 * selectedCategory, and each focus gain or click reports the category back through
 * onSelectCategory. With showParentCategories set, the row equal to the first element of channels
 * also gets the focus-group modifier at the head of its chain.
 */
package app.ui

import androidx.compose.ui.text.font.FontWeight

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.GuideParser2.withFocusGroup

/**
 * Item content for one group / category row in a lazy list. The selected row gets a brighter
 * background and the focus requester; a focused row is a bit brighter than the rest.
 */
fun CategoryRowComposable(
    categories: ArrayList<IptvCategory>,
    selectedCategory: IptvCategory?,
    showParentCategories: Boolean,
    channels: ArrayList<*>,
    focusRequester: FocusRequester?,
    onSelectCategory: (IptvCategory) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val category = categories[index]
    var focused by remember { mutableStateOf(false) }
    val sel = category == selectedCategory
    var focusModifier: Modifier = Modifier
    val firstModifier =
        if (showParentCategories && category == channels.first()) focusModifier.withFocusGroup() else focusModifier
    if (sel) {
        // Only the selected row carries the requester, so requesting focus lands on the current
        // selection; a null requester attaches nothing.
        if (focusRequester != null) {
            focusModifier = focusModifier.focusRequester(focusRequester)
        }
    }
    val bg = if (sel) Color.White.copy(alpha = 0.95f) else Color.White.copy(alpha = if (focused) 0.25f else 0.1f)

    Box(
        modifier = firstModifier.then(focusModifier)
            .onFocusChanged {
                // The per-item remembered flag switches the unselected background between 0.1 and
                // 0.25 alpha.
                focused = it.isFocused
                // Gaining focus selects the category, so moving focus alone changes the selection
                // without a click.
                if (it.isFocused) onSelectCategory(category)
            }
            .clickable { onSelectCategory(category) }
            .background(bg, CircleShape)
            .padding(horizontal = 16.dp, vertical = 7.dp)
    ) {
        // Selected rows use the accent colour and medium weight against the near-opaque
        // background.
        Text(
            text = category.name,
            color = if (sel) AppTheme.colors().accent else AppTheme.colors().text,
            fontSize = 15.sp,
            fontWeight = if (sel) FontWeight.Medium else FontWeight.Normal,
            maxLines = 1
        )
    }
}
