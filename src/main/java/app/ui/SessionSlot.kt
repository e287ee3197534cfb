package app.ui

/**
 * One cached connection per host, port and account; the session inside is replaced when it dies.
 */
internal class SessionSlot {
    var session: SmbConnection? = null
}
