/*
 * Times a single named check on the elapsed-realtime clock and returns one JSON record holding
 * name, ok and detail. The ms field is added after the try/catch, so success and failure records
 * both carry it.
 */
package app.ui

import android.os.SystemClock
import org.json.JSONObject
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.Callable

/** Runs one named check and reports its outcome, a plain detail and the time it took as JSON. */
class HealthCheckTask(private val check: NamedAction<*>) : Callable<JSONObject> {
  override fun call(): JSONObject {
    val name = check.name
    val started = SystemClock.elapsedRealtime()
    return try {
      // A result that is not a String throws ClassCastException here, so it is reported as a
      // failure.
      val detail = check.action() as String
      JSONObject().put("name", name).put("ok", true).put("detail", detail)
    } catch (e: Exception) {
      // Any other exception shows its message cut to 80 characters, or its class name when the
      // message is null.
      val plain =
          when (e) {
            is UnknownHostException -> "can't find that address"
            is SocketTimeoutException -> "no answer"
            is ConnectException -> "refused the connection"
            else -> e.message?.let { it.take(80) } ?: e.javaClass.simpleName
          }
      JSONObject().put("name", name).put("ok", false).put("detail", plain)
    }.put("ms", SystemClock.elapsedRealtime() - started)
  }
}
