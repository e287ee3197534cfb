package app.ui

import android.content.Context
import android.media.AudioManager
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID
import kotlin.concurrent.thread

/**
 * The single source of truth for scenes, stored as one JSON string in the prefs file.
 * Parsed defensively: anything that can't be read gives an empty list rather than a crash.
 */
object SceneStore {
    /**
     * Compose state, so anything reading it recomposes after saveScenes.
     */
    val scenesState = mutableStateOf<List<SceneInfo>>(emptyList())
    fun getScenes(): List<SceneInfo> = scenesState.value

    /**
     * Any parse failure drops the whole list, not just the bad entry. This includes a missing "i",
     * because getString throws.
     */
    fun parseScenes(s: String): List<SceneInfo> = runCatching {
        val a = JSONArray(s)
        (0 until a.length()).map { i ->
            val o = a.getJSONObject(i)
            // A missing "v" gives speed -1, which applyScene treats as leaving the volume alone.
            SceneInfo(
                id = o.getString("i"),
                name = o.optString("n"),
                icon = o.optString("c", "🎬"),
                onUrl = o.optString("l"),
                volume = o.optInt("b", 0),
                speed = o.optInt("v", -1),
                urls = o.optJSONArray("u")?.let { u -> (0 until u.length()).map { j -> u.optString(j) } } ?: emptyList(),
                homeSection = o.optString("g")
            )
        }
    }.getOrDefault(emptyList())

    /**
     * Run a scene here and now: group command → volume → background task → notice.
     */
    fun applyScene(context: Context, w: SceneInfo) {
        // Group on/off: one thread per device.
        val prefs = Preferences(context.applicationContext)
        val group = prefs.getTapoConfig()
        if (w.onUrl.isNotEmpty() && group.isComplete) {
            // Only "on" turns devices on. Any other non-empty value turns them off.
            val on = w.onUrl == "on"
            // One thread per device, so a slow device doesn't hold up the others.
            group.devices.forEach { session ->
                thread {
                    val target = group
                    val flag = on
                    val settings = w
                    // Any failure of the send is swallowed.
                    runCatching {
                        // Only a volume of 1..100 is sent along.
                        LightApi.setDevice(
                            session.serverHost,
                            target.email,
                            target.password,
                            flag,
                            if (flag) settings.volume.takeIf { it in 1..100 } else null
                        )
                    }
                }
            }
        }
        // Volume: a percentage of the max media volume.
        if (w.speed >= 0) {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            // Integer maths rounds down. With a max of 15 and speed 50, the volume is set to 7.
            am.setStreamVolume(AudioManager.STREAM_MUSIC, max * w.speed / 100, AudioManager.FLAG_SHOW_UI)
        }
        // The fetch loop is not awaited, so the notice is posted right away.
        CoroutineScope(Dispatchers.IO).launch { fetchScenes(w) }
        Notifications.add("🎬 Scene: ${w.name}", true)
    }

    /** Clean to final-sized scenes, then store the JSON and update [scenesState]. */
    @Throws(JSONException::class)
    fun saveScenes(prefs: Preferences, list: ArrayList<SceneInfo>) {
        // Blank names are dropped before the cap, so the 10 kept scenes are all named.
        val cleaned = list.filter { it.name.isNotBlank() }.map {
            SceneInfo(
                id = it.id.ifBlank { UUID.randomUUID().toString() },
                name = it.name.trim().take(24),
                icon = it.icon.trim().take(4).ifEmpty { "🎬" },
                onUrl = it.onUrl.takeIf { g -> g == "on" || g == "off" } ?: "",
                volume = it.volume.coerceIn(0, 100),
                speed = it.speed.coerceIn(-1, 100),
                urls = it.urls.filter { u -> u.startsWith("http://") || u.startsWith("https://") }
                    .map { u -> u.trim().take(1000) }.take(5),
                homeSection = it.homeSection
            )
        }.take(10)
        // These keys must match the ones parseScenes reads.
        val json = JSONArray(cleaned.map {
            JSONObject().put("i", it.id).put("n", it.name).put("c", it.icon).put("l", it.onUrl)
                .put("b", it.volume).put("v", it.speed).put("u", JSONArray(it.urls)).put("g", it.homeSection)
        }).toString()
        // The JSON is fully built before storing, so a JSONException leaves prefs and scenesState
        // unchanged.
        prefs.saveString("scenes", json)
        scenesState.value = cleaned
    }
}
