package app.ui

class TimedAction(private val kind: Int, private val minutes: Int, private val action: Any) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> { val block = action as (Int) -> Unit; block(minutes) }
        // The deadline is in epoch milliseconds, e.g. 30 minutes sets now plus 1,800,000.
        1 -> { sleepTimerMillis.value = System.currentTimeMillis() + minutes * 60_000L
              val block = action as () -> Unit; block() }
        else -> { val holder = action as p0.k_2; (holder.e as j0.w_2).f(minutes) }
    }
}
