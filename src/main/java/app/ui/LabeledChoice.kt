/*
 * Holds an optional id with a label and an optional subtitle.
 */
package app.ui

class LabeledChoice(val id: String?, val label: String, val subtitle: String? = null)
