package app.actions

import android.util.Base64

/** The bytes that this Base64 text stands for. */
fun String.decodeBase64(): ByteArray = Base64.decode(this, Base64.DEFAULT)
