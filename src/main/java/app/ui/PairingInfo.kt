package app.ui

import androidx.compose.ui.graphics.ImageBitmap

/**
 * What the "Pair with your phone" dialog ([PairingScreen]) shows: the web page's address as a QR
 * code ([qrCode], null when the TV has no network address), the TV's [address] ("" when it has
 * none), the phone server's [port] (0 while it isn't running) and the one-time security [code].
 */
data class PairingInfo(
    val qrCode: ImageBitmap?,
    val port: Int,
    val code: String?,
    val address: String,
)
