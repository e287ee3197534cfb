package app.ui

/**
 * The sync-code pass (Settings > Sync code): the same code on each TV keeps Continue Watching and
 * the watched marks following a person by profile name. The sync server's address and request
 * form are not in the tree (as for [fetchAndMergePrefs]), so only the local part is done.
 */
object PrefsSync {
    /**
     * With a sync code entered, reads the synced values (Continue Watching, watched and started
     * marks of the active profile) back from [prefs] into the launcher's state, so what is saved
     * is what shows. With no code there is nothing to sync.
     */
    fun sync(prefs: Preferences) {
        if (prefs.getSettings().syncCode.isBlank()) return
        prefs.loadState()
    }
}
