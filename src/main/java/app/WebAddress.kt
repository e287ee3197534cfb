package app

/** The port the launcher's web page was last started on. */
object WebAddress {
    @Volatile var port = 0
}
