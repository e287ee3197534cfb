/*
 * An Event subclass that carries a single URL string as its payload.
 */
package app.ui

class UrlHolder(val url: String) : Event()
