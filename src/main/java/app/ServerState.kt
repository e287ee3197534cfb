package app

/** What the web admin service is serving right now; ports are 0 while that server is off. */
object ServerState {
    @Volatile var webRunning = false
    @Volatile var webPort = 0
    @Volatile var phonePort = 0
    @Volatile var mirrorPort = 0

    /** Rebuilds the servers from the saved settings; set only while the service is up. */
    @Volatile var restartCallback: (() -> Any?)? = null
}
