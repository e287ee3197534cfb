package app.ui

/** A light's answer to a POST: the TP_SESSIONID cookie it set (without attributes), the status and the body. */
class HttpReply(val sessionCookie: String?, val statusCode: Int, val body: ByteArray)
