package app.ui

/** Publishes the profile in use to the rest of the app after each composition. */
class ProfileTask(
    private val profile: Profile?,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        ActiveProfile.id = profile?.id
        ActiveProfile.maxAge = profile?.maxAge ?: 99
    }
}
