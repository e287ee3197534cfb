/*
 * Holds a server host with an optional label and secret.
 */
package app.ui

class ServerAddress(val label: String?, val secret: String?, val host: String)
