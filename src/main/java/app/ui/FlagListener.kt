package app.ui

/** Copies the flag into [flagState] and calls [onTrue] whenever it is set. */
class FlagListener(
    private val onTrue: () -> Unit,
    private val flagState: Callback,
    private val mode: Int,
) : (N.p_2) -> Unit {
    override fun invoke(flag: N.p_2) {
        // The state is written before onTrue runs, so the callback already sees the new value.
        flagState.value = flag.b()
        if (flag.b()) onTrue()
    }
}
