package app.ui

/**
 * Plain holder. resultState and rejectionState are Long values, not state objects.
 */
class MenuEntry(
    val name: String,
    val resultState: Long,
    val rejectionState: Long,
    val pending: NamedPlace,
    val enabled: Boolean,
    val pickerState: () -> Unit,
    // What UiLambda kind 4 draws before the entry; nothing in the tree sets it.
    val icon: String = "",
)
