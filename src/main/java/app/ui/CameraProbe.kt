package app.ui

import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request

/** Asks a camera at [host] whether it answers and takes the saved sign-in; gives the HTTP status. */
object CameraProbe {
    fun status(host: String, user: String, password: String): Int {
        val request = Request.Builder().url("http://$host/").header("Authorization", Credentials.basic(user, password, Charsets.UTF_8)).build()
        return OkHttpClient().newCall(request).execute().use { it.code }
    }
}
