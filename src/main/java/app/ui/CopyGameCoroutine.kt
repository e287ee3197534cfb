/*
 * Launches the rom through RetroArchLauncher and returns its error text, or null on success. Only
 * on success is the game moved to the head of the recent list in ItemsHolder, and that list is
 * then stored as JSON under the scoped "game_plays" key.
 */
package app.ui

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

class CopyGameCoroutine(
    val prefs: Preferences,
    val rom: DocumentReference,
    val context: Context,
) {
    suspend fun run(): String? {
        // A null from launchRom counts as success; any Throwable it raises becomes a message
        // instead, so nothing is recorded.
        val error = try {
            RetroArchLauncher.launchRom(context, prefs, rom)
        } catch (t: Throwable) {
            "Couldn't copy the game: ${t.message}"
        }
        if (error == null) {
            // Move this game to the front of the recent list, keeping at most 12 entries.
            val others = ItemsHolder.getItems().filter { it.ref != rom.ref }
            val updated = (listOf(
                GamePlay(
                    title = rom.title,
                    systemId = rom.systemId,
                    ref = rom.ref,
                    active = rom.isSeries,
                    rawText = rom.raw,
                    timestamp = System.currentTimeMillis(),
                )
            ) + others).take(12)
            ItemsHolder.items.value = updated
            prefs.saveString(
                Preferences.scopedKey("game_plays"),
                JSONArray(ItemsHolder.getItems().map {
                    JSONObject()
                        .put("t", it.title)
                        .put("s", it.systemId)
                        .put("r", it.ref)
                        .put("n", it.active)
                        .put("w", it.rawText)
                        .put("a", it.timestamp)
                }).toString()
            )
        }
        return error
    }
}
