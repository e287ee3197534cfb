/*
 * Plain holder of a name, a URL and an enabled flag.
 */
package app.ui

class UrlEntry(val name: String, val url: String, val enabled: Boolean)
