package app.ui

/** Reference to itemsToJson function */
object ItemsToJsonReference : (Any?) -> String {
    /**
     * The argument must be a non-null List, or the cast throws.
     */
    override fun invoke(p1: Any?): String = H264Parser.itemsToJson(p1 as List<*>)
}
