package app.ui

/** The shared HTTP client for small downloads, made on first use (BackgroundTask.DEFAULT_CLIENT). */
object AppLogger {
    val httpClient: Lazy<Any?> = lazy { BackgroundTask.DEFAULT_CLIENT() }
}
