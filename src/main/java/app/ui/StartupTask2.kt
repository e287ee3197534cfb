/*
 * Requests a certificate with force set, passing the callback's code and message to seventhStep,
 * then returns buildStatus's result.
 */
package app.ui

suspend fun startupTask2(m: ApiRoutes): Any {
    ControlyHub.requestCertificate(m.context, m.store.prefs, force = true) { code, msg ->
        StepAction.seventhStep(code, msg)
    }
    return m.buildStatus()
}
