package app.ui

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** How a web sign-in reads in the settings list: time, address, and whether it failed or came from outside. */
object SignInFormat {
    val toLine: (Any?) -> CharSequence = { entry ->
        val record = entry as SignInRecord
        val time = SimpleDateFormat("d MMM HH:mm", Locale.UK).format(Date(record.time))
        "$time  ${record.ip}${if (record.ok) "" else "  (wrong PIN)"}${if (record.external) "  (from outside)" else ""}"
    }
}
