package app.ui

/**
 * One weather HTTP answer: the body (null unless the code is 2xx), the status code, the Expires
 * time in ms (0 when missing) and the Last-Modified header ("" when missing).
 */
data class WeatherResponse(val body: String?, val code: Int, val expires: Long, val lastModified: String)
