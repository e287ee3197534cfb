package app.ui

/**
 * Makes the TV's own games folder (ControlyTV/roms under its storage, Accounts.INTERNAL_GAMES_FOLDER)
 * when it isn't there yet, with a folder in it for each console (ControlyHub.createConsoleFolders),
 * so the games can be copied straight in. An existing folder is left as it is. Run off the main
 * thread, with storage access granted (SourceLoader2).
 */
fun prepareInternalSource() {
    val folder = Accounts.resolveRomFolder("internal", "") ?: return
    if (!folder.isDirectory && folder.mkdirs()) ControlyHub.createConsoleFolders(folder)
}
