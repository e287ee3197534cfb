package app.ui

import androidx.compose.ui.focus.FocusRequester

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import java.util.ArrayList

abstract class GuideParser2 {
  companion object {

    @JvmStatic
    @Composable
    fun showText(s: String) {
      Text(
        text = s,
        modifier = Modifier.padding(start = 4.dp),
        color = AppTheme.colors().secondaryText,
        fontSize = 14.sp
      )
    }

    @JvmStatic
    @Composable
    fun phonePortSettings(onDismiss: () -> Unit) {
      val context = LocalContext.current
      // remember keeps one Preferences instance across recompositions, built from the application
      // context.
      val prefs = remember { Preferences(context.applicationContext) }
      val phonePort = remember {
        // Saved port if it lies in 1024..65535, else the default 8490
        val port = prefs.getStringOrEmpty("phone_port").toIntOrNull()
          ?.takeIf { it in 1024..65535 }
          ?: 8490
        // The port is held as text so the field can show partial or invalid input. A saved "80"
        // falls outside the range and shows as "8490".
        mutableStateOf(port.toString())
      }
      val portError = remember { mutableStateOf<Int?>(null) }

      Dialog(onDismissRequest = onDismiss) {
        PortDialogBody(onDismiss, phonePort, portError, prefs)
      }
    }

    @JvmStatic
    @Composable
    fun numberField(
      value: Int, onValueChange: NumberCallback, onDismiss: () -> Unit
    ) {
      // The value is read only on first composition because remember has no key, so a later change
      // to value does not reset the field while the dialog is open.
      val inputValue = remember { mutableStateOf(value.toString()) }
      val inputError = remember { mutableStateOf<Int?>(null) }

      Dialog(onDismissRequest = onDismiss) {
        NumberDialogBody(onValueChange, onDismiss, inputError, inputValue)
      }
    }

    @JvmStatic
    @Composable
    fun optionCard(
      title: String,
      subtitle: String?,
      modifier: Modifier = Modifier.width(620.dp),
      enabled: Boolean = true,
      onClick: () -> Unit
    ) {
      // Tracks whether the card currently has focus
      val isPressed = remember { mutableStateOf(false) }

      // alpha is applied first, so a disabled card dims its background, border and text together.
      // clickable comes before padding, so the whole padded area takes clicks.
      Row(
        modifier = modifier
          .alpha(if (enabled) 1.0f else 0.4f)
          .onFocusChanged { isPressed.value = it.isFocused }
          .background(
            Color.White.copy(alpha = if (isPressed.value) 0.95f else 0.12f),
            RoundedCornerShape(14.dp)
          )
          .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(14.dp))
          .clickable { if (enabled) onClick() }
          .padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(18.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        // A focused card has a near-opaque white background, so its text switches to the accent
        // colour.
        val titleColor = if (isPressed.value) AppTheme.colors().accent else Color.White
        // With no subtitle the title takes the remaining width. Otherwise it is capped at 380dp
        // and the subtitle fills the rest, aligned to the end.
        Text(
          text = title,
          modifier = if (subtitle == null) Modifier.weight(1f) else Modifier.widthIn(max = 380.dp),
          color = titleColor,
          fontSize = 18.sp
        )
        if (subtitle != null) {
          val subtitleColor = if (isPressed.value) {
            AppTheme.colors().accent.copy(alpha = 0.7f)
          } else {
            AppTheme.colors().secondaryText
          }
          Text(
            text = subtitle,
            modifier = Modifier.weight(1f),
            color = subtitleColor,
            fontSize = 18.sp,
            textAlign = TextAlign.End
          )
        }
      }
    }

    @JvmStatic
    @Composable
    fun itemList(
      configuration: SetupSection,
      items: ArrayList<*>,
      usageMode: Boolean,
      controller: FocusRequester,
      onMoved: (Int) -> Unit
    ) {
      LazyColumn(
        modifier = Modifier.width(270.dp).fillMaxHeight(),
        contentPadding = PaddingValues(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
      ) {
        listBody(items, configuration, controller, usageMode, onMoved)
      }
    }
  }
}
