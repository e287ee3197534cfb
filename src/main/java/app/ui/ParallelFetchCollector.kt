package app.ui

// Hands the scope to the two-handler detector, one handler bound to each state.
internal class ParallelFetchCollector(
    private val firstSource: x.T_2,
    private val secondSource: x.T_2,
) {
    suspend fun collect(scope: X.H_2) {
        // Each callback gets its source and a fixed index: 0 for the first source, 1 for the
        // second.
        val firstCallback = StateCallback(firstSource, 0)
        val secondCallback = StateCallback(secondSource, 1)

        o.a1_2.d(
            scope,
            firstCallback,
            secondCallback,
        )
    }
}
