package app.ui

/** Hands the phone's pointer steps to the web page open on the TV. */
object WebPageBridge {
    /** Set by the open web page: takes a [PointerAsk]. Null while no page is open. */
    @Volatile var pointerTarget: ((Any?) -> Any?)? = null
}
