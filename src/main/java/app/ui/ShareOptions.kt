/*
 * Draws the long-press menu for one saved share and owns no state. Closing it means setting the
 * caller's menuShare to null, and Edit hands the share to editShare. Delete needs two presses
 * through confirmDelete before onSharesChange gets the list without the share.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The long-press menu of a saved share: edit it, delete it (press twice) or close. */
@Composable
fun ShareOptions(
    share: NetShare,
    menuShare: MutableState<NetShare?>,
    editShare: MutableState<NetShare?>,
    confirmDelete: MutableState<Boolean>,
    onSharesChange: (List<NetShare>) -> Unit,
    shares: List<NetShare>,
) {
    Column(
        Modifier.width(520.dp).background(AppTheme.colors().surface, RoundedCornerShape(22.dp)).padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(share.name, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Medium)
        // The menu is closed before the share is handed to editShare.
        BrowserRow("Edit", "\u270f\ufe0f") {
            menuShare.value = null
            editShare.value = share
        }
        // The first press only asks again; the second removes the share.
        BrowserRow(if (confirmDelete.value) "Press again to delete" else "Delete", "\ud83d\uddd1\ufe0f") {
            if (confirmDelete.value) {
                menuShare.value = null
                // The filter drops every entry equal to share and keeps the others in their order.
                onSharesChange(shares.filter { it != share })
            } else {
                confirmDelete.value = true
            }
        }
        // Only closes the menu; confirmDelete is left as it stands.
        BrowserRow("Close", "\u21a9\ufe0f") { menuShare.value = null }
    }
}
