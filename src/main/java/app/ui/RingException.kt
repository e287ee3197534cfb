package app.ui

/** A Ring request that failed; the message is shown as it is. */
class RingException : Exception {
    constructor(message: String) : super(message)

    /**
     * The Int argument is ignored, so this builds the same exception as the one-argument
     * constructor.
     */
    constructor(message: String, i: Int) : super(message)
}
