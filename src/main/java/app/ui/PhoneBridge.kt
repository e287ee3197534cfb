package app.ui

/** Hands what the phone remote asks for to the TV screen, which picks it up when it is ready. */
object PhoneBridge {
    /** True while the launcher's screen is up. */
    @Volatile var running = false

    /** An action asked for by the phone, waiting for the screen. */
    @Volatile var pendingAction: Event? = null

    /**
     * A profile switch asked for by the phone, waiting for the screen: the request PhoneApi builds,
     * holding the profile id and the callback that confirms the switch.
     */
    @Volatile var pendingProfile: Any? = null

    /** Set by the screen: tells it that [pendingAction] is waiting. */
    @Volatile var onReady: (() -> Unit)? = null

    /** Set by the screen: tells it that [pendingProfile] is waiting. */
    @Volatile var resumeAction: (() -> Unit)? = null
}
