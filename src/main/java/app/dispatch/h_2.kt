package app.dispatch

import java.util.Comparator

// Orders names by their characters after the first four, then by length.
class h_2 : Comparator<String> {
    override fun compare(a: String, b: String): Int {
        val limit = kotlin.math.min(a.length, b.length)
        // Starts at index 4. "zzzz" sorts after "ab" by length alone, because the first four
        // characters never count.
        var i = 4
        while (i < limit) {
            val charA = a[i]
            val charB = b[i]
            if (charA != charB) {
                return if (charA.compareTo(charB) >= 0) 1 else -1
            }
            i++
        }
        return when {
            a.length == b.length -> 0
            a.length >= b.length -> 1
            else -> -1
        }
    }
}
