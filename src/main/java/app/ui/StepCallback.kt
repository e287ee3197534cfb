package app.ui

class StepCallback(
    private val callbackIndex: Int, private val onStepChange: x.Y_2, private val stepIndex: Int
    ) : () -> Any {
    override fun invoke(): Any {
        when (stepIndex) {
            0 -> onStepChange.k(callbackIndex)
            else -> {
                // Index 0 passes callbackIndex unchanged; any other index adds 4, so 2 becomes 6.
                val target = callbackIndex + 4
                onStepChange.k(target)
            }
        }
        return Unit
    }
}
