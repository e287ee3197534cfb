/*
 * Checks a login with the player API and builds a one-line status such as "Connected (status),
 * expires d MMM yyyy". It throws DataException with a readable message when the reply is not an
 * authorised user.
 */
package app.ui

import app.iptv.IptvClient
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CheckLogin(private val api: IptvClient) {

    fun check(): String {
        val root = api.callPlayerApi("", "") as? JSONObject ?: throw DataException("Unexpected reply from the server", 0)
        val info = root.optJSONObject("user_info") ?: throw DataException("The server didn't recognise this login", 0)
        if (info.optInt("auth", 0) != 1) throw DataException("Wrong username or password", 0)
        val status = info.optString("status", "Unknown")
        val expires = info.optString("exp_date").toLongOrNull()?.let {
            // exp_date is in seconds, so it is multiplied by 1000 for Date. A missing or
            // non-numeric value gives null, and filterNotNull then drops the expiry part.
            SimpleDateFormat("d MMM yyyy", Locale.UK).format(Date(it * 1000))
        }
        return listOf("Connected ($status)", expires?.let { "expires $it" }).filterNotNull().joinToString(", ")
    }
}
