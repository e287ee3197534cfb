/*
 * Pairs a text string with an enabled flag, both exposed as plain JVM fields.
 */
package app.ui

class LabeledText(@JvmField val text: String, @JvmField val enabled: Boolean)
