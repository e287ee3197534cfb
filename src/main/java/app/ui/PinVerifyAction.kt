/*
 * Two-argument adapter over ApiRoutes: mode 0 checks a main PIN against an IP string, any other
 * mode checks a PIN against a supplier of the correct value.
 */
package app.ui

class PinVerifyAction(
    private val verifier: ApiRoutes,
    private val mode: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(arg: Any?, extra: Any?): Any? {
        val p = arg as String
        when (mode) {
            0 -> {
                val ip = extra as String
                return verifier.checkMainPin(p, ip)
            }

            else -> {
                val correct = extra as () -> String
                return verifier.checkPin(p, correct)
            }
        }
    }
}
