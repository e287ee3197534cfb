package app.ui

/** A configured IP camera with its login and its main, small and snapshot addresses. */
data class CameraConfig(
    val cameraId: String,
    val cameraName: String,
    val host: String,
    val user: String,
    val password: String,
    val mainStream: String,
    val smallStream: String,
    val snapshotUrl: String,
) {
    override fun toString(): String =
        "Camera(id=$cameraId, name=$cameraName, host=$host, user=$user, password=$password, main=$mainStream, small=$smallStream, snapshot=$snapshotUrl)"
}
