package app.ui

/** What the web page's installed certificate is, for the fact sheet; blank when none is known. */
object CertManager {
    @Volatile var installedSummary: String = ""
}
