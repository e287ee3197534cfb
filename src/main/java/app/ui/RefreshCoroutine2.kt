/*
 * Suspends while the InputHost refresh runs, for callers inside a coroutine.
 */
package app.ui

import app.guide.InputHost

class RefreshCoroutine2(val repository: InputHost) {
    suspend fun run() {
        repository.refresh()
    }
}
