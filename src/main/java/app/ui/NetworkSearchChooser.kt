package app.ui

import java.util.UUID

class NetworkSearchChooser(private val onChosen: (NetShare) -> Unit) : (String, String, String, String) -> Unit {
  /**
   * For "WORK\ann", username becomes "ann" and domain "WORK". Without a backslash, the whole name
   * is the user and domain is empty.
   */
  override operator fun invoke(
    host: String,
    share: String,
    username: String,
    password: String,
  ) {
    // A user name written as DOMAIN\user is split into its domain and user parts.
    onChosen(
      NetShare(
        id = UUID.randomUUID().toString(),
        name = share,
        host = host,
        path = share,
        user = username.substringAfter('\\', username),
        password = password,
        domain = if ('\\' in username) username.substringBefore('\\', username) else "",
      )
    )
  }
}
