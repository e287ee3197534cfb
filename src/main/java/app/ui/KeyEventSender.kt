/*
 * Sends keyCode as an input keyevent shell command over the Dadb connection, adding --longpress
 * when longPress is set.
 */
package app.ui

import dadb.Dadb

class KeyEventSender(
    val keyCode: Int,
    val longPress: Boolean
) : Function1<Dadb, Any> {
    override fun invoke(dadb: Dadb): Any {
        val prefix = if (longPress) "--longpress " else ""
        return dadb.shell("input keyevent " + prefix + keyCode)
    }
}
