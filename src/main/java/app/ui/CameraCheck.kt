package app.ui

import java.io.IOException
import java.net.SocketTimeoutException

/**
 * The health check of one camera: it must answer and take the saved sign-in. The same steps as
 * TaskInvoker kind 7.
 */
fun CameraSetupStore.check(entry: CameraConfig): String {
    // Timeouts and other I/O errors are both reported as "no answer".
    val status = try {
        CameraProbe.status(entry.host, entry.user, entry.password)
    } catch (error: SocketTimeoutException) {
        throw IllegalStateException("no answer")
    } catch (error: IOException) {
        throw IllegalStateException("no answer")
    }
    // Only 200 returns a message. Every other status throws IllegalStateException with a reason.
    return when (status) {
        200 -> "answers and accepts the sign-in"
        401, 403 -> error("refused the saved sign-in")
        404 -> error("video not found")
        else -> error("didn't work")
    }
}
