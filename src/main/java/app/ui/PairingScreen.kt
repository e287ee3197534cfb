/*
 * Builds the pairing panel as a fixed 560dp rounded card with a title, a body chosen by the
 * inputs, and a Done button. With a QR bitmap, it shows the image, instructions, and then either
 * the typed-entry details or a warning that the encrypted connection isn't running. Without a
 * bitmap, it shows only a no-network message.
 */
package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.GuideParser2.withFocusGroup

@Composable
fun PairingScreen(qrCode: ImageBitmap?, port: Int, code: String?, address: String, onDone: () -> Unit) {
    Column(
        modifier = Modifier
            .width(560.dp)
            .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
            .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Pair with your phone", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
        // A null qrCode takes the no-network branch on its own. In that case port and code are
        // never read.
        if (qrCode != null) {
            Image(
                bitmap = qrCode,
                contentDescription = "QR code",
                modifier = Modifier.size(160.dp).background(Color.White, RoundedCornerShape(8.dp)).padding(4.dp)
            )
            Text(
                "In the Controly Remote app choose Scan the QR code, or point your phone's camera at it to open the web page. Your phone must be on the same Wi-Fi. The code works once, for three minutes.",
                color = AppTheme.colors().secondaryText,
                fontSize = 15.sp
            )
            // A port of 0 or a null code shows the warning instead of the typed-entry details,
            // even though the QR image is still on screen.
            if (port != 0 && code != null) {
                // Show the first 12 characters of the code in groups of four
                val details = "Typing it into the app instead? Address $address:$port \u00b7 security code ${code.take(12).uppercase().chunked(4).joinToString(" ")}"
                // For example, code "ab12cd34ef56gh" is cut to "ab12cd34ef56", uppercased, and
                // split into "AB12 CD34 EF56". A 10-character code gives "ABCD EFGH IJ", with a
                // shorter last group.
                Text(details, color = Color.White, fontSize = 15.sp)
            } else {
                Text(
                    "The phone app's encrypted connection isn't running. Check the web remote page is on, or choose another phone app port.",
                    color = AppTheme.colors().highlight,
                    fontSize = 15.sp
                )
            }
        } else {
            Text(
                "No network address found. Connect the TV to your network first.",
                color = AppTheme.colors().secondaryText,
                fontSize = 16.sp
            )
        }
        Box(modifier = Modifier.withFocusGroup()) {
            // Done is the only control on the panel, and clicking it just invokes the caller's
            // onDone.
            MenuButton("Done", onClick = onDone)
        }
    }
}
