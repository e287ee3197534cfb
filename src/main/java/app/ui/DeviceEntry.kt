package app.ui

/** A Tapo light or plug saved in [TapoConfig]: its id, the name shown for it and its address. */
data class DeviceEntry(
    val id: String,
    val name: String,
    val serverHost: String,
)
