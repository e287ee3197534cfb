package app.ui

/** The login saved with [share]. */
fun credentialsFor(share: NetShare): SmbAccount = SmbAccount(share.user, share.password, share.domain)
