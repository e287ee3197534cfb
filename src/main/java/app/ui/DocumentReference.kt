/*
 * Holds a document's title, system id, ref, series flag and raw text.
 */
package app.ui

class DocumentReference(
    val title: String,
    val systemId: String,
    val ref: String,
    val isSeries: Boolean,
    val raw: String)
