/*
 * Calls get_series_info once and collects episodes through addSeason, which maps each season array
 * and drops entries with blank ids.
 */
package app.ui

import app.iptv.IptvClient
import org.json.JSONArray
import org.json.JSONObject

/** Episodes come back either keyed by season number or as an array of seasons;
 *  flatten them into one sorted list. */
suspend fun IptvClient.fetchSeriesEpisodes(seriesId: String): List<IptvEpisode> {
  val info = callPlayerApi(
    "get_series_info",
    "&series_id=${urlEncode(seriesId)}",
  ) as? JSONObject ?: return emptyList()
  val episodes = mutableListOf<IptvEpisode>()
  fun addSeason(season: Int, list: JSONArray) {
    episodes += IptvClient.mapObjects(list) { JsonMapper(season, 2)(it) as IptvEpisode }.filter { !it.id.isBlank() }
  }
  val bySeason = info.optJSONObject("episodes")
  if (bySeason != null) {
    for (number in bySeason.keys()) {
      val list = bySeason.optJSONArray(number) ?: continue
      // Season keys that are not numbers put their episodes in season 0.
      addSeason(number.toIntOrNull() ?: 0, list)
    }
  } else {
    val list = info.optJSONArray("episodes")
    if (list != null) {
      for (index in 0 until list.length()) {
        val season = list.optJSONArray(index) ?: continue
        // Array positions become seasons counting from 1, so index 0 is season 1.
        addSeason(index + 1, season)
      }
    }
  }
  return episodes.sortedWith(compareBy({ it.season }, { it.number }))
}
