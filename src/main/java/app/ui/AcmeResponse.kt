package app.ui

/** One reply from the Let's Encrypt server: its body and its Location header (null when absent). */
class AcmeResponse(val body: String, val location: String?)
