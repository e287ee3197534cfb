package app.ui

class TimedTextLambda(
    val changed: Int,
    val defaults: Int,
    val duration: Long,
    val text: String?
) : Function2<Any?, Int, Unit> {

     /**
      * changedFlags is ignored. The stored changed value, with its lowest bit set, goes through
      * x.q_2.Z.
      */
     override fun invoke(composer: Any?, changedFlags: Int) {
        Accounts.showLabel(text, duration, composer as x.p_2, x.q_2.Z(changed or 1), defaults)
    }
}
