package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Sends a "scene" GET request for each scene in the set, one after another,
// each on the IO dispatcher.
suspend fun fetchScenes(scene: SceneInfo) {
    // Each request finishes before the next starts, so scenes run in list order; an empty list
    // sends nothing.
    for (name in scene.urls) {
        val btn = HomeButton(
            "scene",
            scene.name,
            scene.icon,
            name,
            "GET",
            ""
        )
        withContext(
            Dispatchers.IO
        ) { performHttpRequest(btn) }
    }
}
