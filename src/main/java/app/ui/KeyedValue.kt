/*
 * Holds a key, a value and a nullable map; equality is by identity.
 */
package app.ui

class KeyedValue(
    val key: String,
    val value: String,
    val map: Map<*, *>?,
)
