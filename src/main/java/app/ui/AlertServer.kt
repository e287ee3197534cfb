package app.ui

import org.json.JSONObject

/** True when an address for the e-mail alerts is set in the settings. */
fun hasAlertEmail(prefs: Preferences): Boolean = prefs.getSettings().alertEmail.isNotBlank()

/**
 * The alert account as saved: "v" is true once the address is confirmed, "t" is the token the
 * server gave. Nothing in the tree writes it yet (the code sign-up, EmailCodeTask, is missing), so
 * it reads as unconfirmed until then. A missing or unreadable value gives an empty object.
 */
fun alertAccount(prefs: Preferences): JSONObject =
    runCatching { JSONObject(prefs.getStringOrEmpty("alert_account")) }.getOrDefault(JSONObject())

/**
 * Posts [body] to [path] on the alert server. The server's address is not in the tree, so nothing
 * is sent and null (no answer) is returned.
 */
fun postToServer(path: String, body: JSONObject): HttpReply? = null

/** What went wrong with a call to the alert server, for showing. */
fun errorMessage(response: HttpReply?): String =
    if (response == null) "Couldn't reach the email server." else "The email server answered ${response.statusCode}."

/** The address the sign-in alerts go to, as saved in the settings ("" when none is set). */
fun alertEmail(prefs: Preferences): String = prefs.getSettings().alertEmail

/**
 * True once the alert server has answered a code request for the saved address: the account then
 * holds the server's token ("t"), whether or not the code has been typed in yet ("v").
 */
fun isCodeSent(prefs: Preferences): Boolean = hasAlertEmail(prefs) && alertAccount(prefs).optString("t").isNotEmpty()
