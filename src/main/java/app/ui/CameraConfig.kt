package app.ui

/** A configured IP camera with its login and its main, small and snapshot addresses. */
data class CameraConfig(
    val id: String,
    val name: String,
    val host: String,
    val user: String,
    val password: String,
    val main: String,
    val small: String,
    val snapshot: String,
) {
    override fun toString(): String =
        "Camera(id=$id, name=$name, host=$host, user=$user, password=$password, main=$main, small=$small, snapshot=$snapshot)"
}
