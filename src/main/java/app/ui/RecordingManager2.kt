package app.ui

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import app.iptv.IptvClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

object RecordingManager2 {
	val schedules = mutableStateOf<List<Scheduled>>(emptyList())
	/**
	 * Matches on channel and start time, not on id.
	 */
	fun isScheduled(startTime: Long, channelId: String) = schedules.value.any { it.channelId == channelId && it.start == startTime }

	// JSON codec for the scheduled recordings list; malformed input yields an empty list.
	fun parseSchedules(json: String): List<Scheduled> = runCatching {
		val array = JSONArray(json)
		List(array.length()) { index ->
			val item = array.getJSONObject(index)
			// Only "id" is required. A missing id throws, and runCatching then turns the whole
			// list into empty. Missing optional fields become "" or 0.
			Scheduled(item.getString("id"), item.optString("c"), item.optString("n"), item.optString("t"), item.optLong("s"), item.optLong("e"), item.optString("se"))
		}
	}.getOrDefault(emptyList())

	fun toJson(schedules: List<Scheduled>) = JSONArray(schedules.map {
		JSONObject().put("id", it.id).put("c", it.channelId).put("n", it.channelName).put("t", it.title).put("s", it.start).put("e", it.end).put("se", it.series)
	}).toString()

	// Starts any schedule that is at most 30 s away from its start. Schedules that have already
	// ended are dropped; the rest stay queued.
	fun startDueRecordings(context: Context, prefs: Preferences) {
		// Epoch seconds, the same unit as startTime and endTime.
		val now = System.currentTimeMillis() / 1000
		val schedules = prefs.getScheduledRecordings()
		if (schedules.isEmpty()) return
		val remaining = ArrayList<Scheduled>()
		for (schedule in schedules) {
			val startTime = schedule.start
			val endTime = schedule.end
			val programTitle = schedule.title
			if (now >= endTime) continue
			// Example: a schedule starting at 1000 stays queued while now is below 970.
			if (now < startTime - 30) {
				remaining.add(schedule)
				continue
			}
			// Without complete credentials the schedule stays queued for a later call.
			val server = prefs.getIptvCredentials()
			if (!server.isComplete) {
				remaining.add(schedule)
				continue
			}
			// Started schedules never reach remaining, so a failed start is swallowed and not
			// retried.
			runCatching {
				val channel = IptvChannel(schedule.channelId, 0, schedule.channelName, "")
				// Named programme first, as the phone's whole-programme delete and RecordingUtils.kindOf read it. Credentials
				// are URL-encoded so reserved characters cannot break the path. The
				// stop time is end plus 120 s, in millis: an end of 1000 gives 1,120,000.
				RecordingManager.startRecording(context, "$programTitle - ${schedule.channelName}", server.normalizedServerUrl() + "/live/" + URLEncoder.encode(server.username, "UTF-8").replace("+", "%20") + "/" + URLEncoder.encode(server.password, "UTF-8").replace("+", "%20") + "/" + channel.id + ".ts", true, (endTime + 120) * 1000L)
				RecordingManager.showToast(context, "Recording $programTitle on ${schedule.channelName}")
			}
		}
		// Writes only when something was started or expired.
		if (remaining.size != schedules.size) prefs.setScheduledRecordings(remaining)
	}

	// Routes a recording action of the form "id:s|j|r".
	fun handleAction(prefs: Preferences, payload: String, chipOnly: Boolean) {
		val id = payload.substringBefore(':')
		when (payload.substringAfter(':')) {
			"j" -> RecordingManager.activeRecordings.firstOrNull { it.id == id }?.let { RecordingManager.stop(it) }
			"r" -> removeScheduled(prefs, id)
			"s" -> prefs.getScheduledRecordings().firstOrNull { it.id == id }?.let { schedule ->
				if (!chipOnly || schedule.series.isEmpty()) {
					prefs.setSeriesLinks(RecordingUtils.skipSlot(prefs.getSeriesLinks(), schedule, System.currentTimeMillis() / 1000))
					prefs.setScheduledRecordings(prefs.getScheduledRecordings().filterNot { it.id == id })
				} else removeScheduled(prefs, schedule.series)
			}
		}
	}

	/**
	 * Removes the link and every schedule carrying that series id.
	 */
	fun removeScheduled(prefs: Preferences, seriesId: String) {
		prefs.setSeriesLinks(prefs.getSeriesLinks().filterNot { it.id == seriesId })
		prefs.setScheduledRecordings(prefs.getScheduledRecordings().filterNot { it.series == seriesId })
	}

	// Re-plans series links against the EPG of each linked channel, at most once every 30 minutes,
	// and queues the recordings that come out of it.
	suspend fun refreshSchedules(prefs: Preferences) {
		val now = System.currentTimeMillis()
		val links = prefs.getSeriesLinks()
		// The throttle is 30 × 60,000 = 1,800,000 ms.
		if (links.isEmpty() || !prefs.getIptvCredentials().isComplete || now - lastCheckTime < 30 * 60_000L) return
		// Set before fetching, so failed fetches still wait the full interval.
		lastCheckTime = now
		val client = IptvClient(prefs.getIptvCredentials())
		// Each channel is fetched once, however many links share it. A failed fetch skips only
		// that channel.
		for (channelId in links.map { it.channelId }.distinct()) runCatching { withContext(Dispatchers.IO) { client.epg(channelId, 50) } }.getOrNull()?.let { programs ->
			val planned = RecordingUtils.upcomingRecordings(prefs.getSeriesLinks(), prefs.getScheduledRecordings(), channelId, programs, now / 1000)
			// Schedules are re-read on each pass, so entries planned for earlier channels are
			// included.
			if (planned.isNotEmpty()) prefs.setScheduledRecordings(prefs.getScheduledRecordings() + planned)
		}
	}

	// Wall-clock millis of the last series refresh.
	var lastCheckTime = 0L
}
