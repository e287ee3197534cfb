package app.ui

/** No-argument callbacks by index; some forward to ActivityBridge's handlers, the rest do nothing. */
class StepAction(private val id: Int) : () -> Unit {
    /**
     * Indexes 0, 6 and 7 start, while 3 and anything above 7 refresh. The rest do nothing, and a null
     * handler is skipped.
     */
    override fun invoke() {
        when (id) {
            0 -> ActivityBridge.onStart?.invoke()
            1 -> Unit
            2 -> Unit
            3 -> ActivityBridge.onRefresh?.invoke()
            4 -> Unit
            5 -> Unit
            6 -> ActivityBridge.onStart?.invoke()
            7 -> ActivityBridge.onStart?.invoke()
            else -> ActivityBridge.onRefresh?.invoke()
        }
    }

    /**
     * A certificate request's answer (ControlyHub.requestCertificate's onResult: [code] 0 when it
     * worked, 1 when not): [message] becomes the request's last word the settings show
     * (RemoteAccessStatus), then the step runs.
     */
    operator fun invoke(@Suppress("UNUSED_PARAMETER") code: Int, message: String) {
        RemoteAccessStatus.message = message
        invoke()
    }

    /**
     * One shared instance per index from 0 to 8. ninthStep falls into the else branch.
     */
    companion object {
        val firstStep = StepAction(0)
        val secondStep = StepAction(1)
        val thirdStep = StepAction(2)
        val fourthStep = StepAction(3)
        val fifthStep = StepAction(4)
        val sixthStep = StepAction(5)
        val seventhStep = StepAction(6)
        val eighthStep = StepAction(7)
        val ninthStep = StepAction(8)
    }
}
