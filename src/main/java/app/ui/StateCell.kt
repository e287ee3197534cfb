package app.ui

import android.graphics.Bitmap
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/**
 * The phone pairing's state, read for the pairing dialog ([collectPairingState]) off the main
 * thread: [prefs] gives the web page's port.
 */
class StateCell(private val prefs: Preferences) {

    /**
     * A new pairing: a fresh one-time code (PhoneApi.pairingCodes, good for three minutes), the
     * TV's network address with the phone server's port, and the web page's address as a QR code.
     * Without a network address there is no QR code, and the address is "".
     */
    fun pairingInfo(): PairingInfo {
        val address = GuideParser2.localIpAddress()
        val code = PhoneApi.pairingCodes.newCode()
        val qr = address?.let { qrCode("http://$it:${prefs.getSettings().webPort}") }
        return PairingInfo(qr, app.ServerState.phonePort, code, address ?: "")
    }

    /** [text] as a black-on-white QR code (ZXing), 320 pixels square. */
    private fun qrCode(text: String): ImageBitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 320, 320)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
            bitmap.setPixel(x, y, if (matrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
        }
        return bitmap.asImageBitmap()
    }
}
