package app.ui

/** The login for an SMB share; [domain] is empty when the login has none. */
data class SmbAccount(val user: String, val password: String, val domain: String)
