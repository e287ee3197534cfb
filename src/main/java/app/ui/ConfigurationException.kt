/*
 * Exception type carrying only a message, visible within this module.
 */
package app.ui

internal class ConfigurationException(message: String) : Exception(message)
