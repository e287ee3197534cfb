package app.ui

/** A saved profile with its id and display name. */
class ProfileRecord(
    val host: String?,
    val profileId: String,
    val name: String,
    val type: Int,
    val createdAt: Long,
)
