package app.ui

/** A connected phone's session: when it was last used, and which paired phone it belongs to. */
class PhoneSession(var lastSeen: Long, val phoneId: String)
