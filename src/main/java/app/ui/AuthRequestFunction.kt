package app.ui

/** Passes its four strings on to [sendRequest]. */
object AuthRequestFunction : (String, String, String, String) -> Any? {
  /**
   * Arguments keep their order, and the result of sendRequest is returned unchanged.
   */
  override fun invoke(a: String, u: String, p: String, body: String): Any? =
    sendRequest(a, u, p, body)
}
