package app.ui

import app.core.Retrier

suspend fun runRetrier(runner: Retrier) {
    // Failures are ignored
    runCatching {
        // Any exception thrown by retry, started at 0, is dropped, so the caller carries on.
        runner.retry(0)
    }
}
