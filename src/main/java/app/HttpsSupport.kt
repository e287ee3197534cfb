package app

import app.ui.AcmeRedirectHandler

/** Support for serving the web page over https. */
object HttpsSupport {
    /** The plain-http companion of the https web page. */
    val announcer = Announcer()

    class Announcer {
        private var server: AcmeRedirectHandler? = null

        /**
         * Serves the ACME challenge tokens and redirects every other request to https on
         * [webPort]. It listens on the companion port that outside port 80 is mapped to: 8082 when
         * the web port is 8081, else 8081. A port that can't be opened leaves it stopped.
         */
        @Synchronized
        fun start(webPort: Int) {
            stop()
            val redirect = AcmeRedirectHandler(if (webPort == 8081) 8082 else 8081, webPort)
            if (runCatching { redirect.start() }.isSuccess) server = redirect
        }

        @Synchronized
        fun stop() {
            server?.stop()
            server = null
        }
    }
}
