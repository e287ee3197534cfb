/*
 * Option click callback whose kind picks the work: kind 0 saves display prefs to a Preferences
 * target, kind 1 writes the first element of the Pair at index into a String state, and any other
 * kind returns the Regex match found in argument from index on.
 */
package app.ui

class OptionActions private constructor(private val index: Int) : () -> Any? {
        private var kind: Int = 0
        private var target: Any? = null
        private var argument: Any? = null
        constructor(target: Any?, argument: Any?, index: Int, kind: Int) : this(index){
        this.kind = kind
        this.target = target
        this.argument = argument
    }

        /**
         * Fixes kind at 1, so target must be a list of Pairs whose first elements are Strings.
         */
        constructor(index: Int, target: ArrayList<*>, argument: androidx.compose.runtime.MutableState<*>) : this(index) {
        this.kind = 1
        this.target = target
        this.argument = argument
    }

        override fun invoke(): Any? {
        // 0: saves the display prefs, with the size applied when it is an allowed one
        if (this.kind == 0) {
            val prefs = this.argument as DisplayPrefs
            DisplayStore.save(
                if (this.index in DisplaySizes.values) prefs.copy(
                    size = this.index
                ) else prefs,
                this.target as Preferences
            )
            return Unit
        }

        // 1: stores the label of the chosen option
        if (this.kind == 1) {
            (this.argument as androidx.compose.runtime.MutableState<String>).value =
                ((this.target as List<*>)[this.index] as Pair<*, *>).first as String

            return Unit
        }
            // Here index is the start offset; the result is null when no match follows it.
            return (this.target as Regex).find(this.argument as CharSequence,
                this.index)
    }
}
