package app.ui

import org.json.JSONArray
import org.json.JSONObject

/*
 * The JSON forms in which ContentRepository keeps IPTV lists in its store. The keys are the ones
 * that CategoriesToJson, channelsToJson and MappingFunctions (kinds 4 to 7) write and read.
 */

/** Parses a JSON array of objects with [parse]; text that is not such an array gives null. */
fun <T> String.parseJsonList(parse: (JSONObject) -> T): List<T>? = runCatching { H264Parser.channelsFromJson(this, parse) }.getOrNull()

/** A stored programme: "s" and "e" are required, the title and description are not. */
fun JSONObject.parseProgram(): IptvProgramme =
    IptvProgramme(optString("t"), getLong("s"), getLong("e"), optString("d"))

fun categoriesToJson(list: List<IptvCategory>): String = CategoriesToJson(list)

fun categoriesFromJson(json: String): List<IptvCategory>? =
    json.parseJsonList { IptvCategory(it.getString("id"), it.getString("name")) }

/** A missing number becomes 0 and a missing logo "". */
fun channelsFromJson(json: String): List<IptvChannel>? =
    json.parseJsonList { IptvChannel(it.getString("id"), it.optInt("number"), it.getString("name"), it.optString("logo")) }

fun itemsToJson(list: List<IptvItem>): String = H264Parser.itemsToJson(list)

/** Entries without "ext" are taken as mp4. */
fun itemsFromJson(json: String): List<IptvItem>? =
    json.parseJsonList { IptvItem(it.getString("id"), it.getString("name"), it.optString("ext", "mp4"), it.optString("p")) }

/** A series has no extension of its own: only its id, name and cover are kept. */
fun seriesToJson(list: List<IptvItem>): String =
    JSONArray(list.map { JSONObject().put("id", it.id).put("name", it.name).put("p", it.poster) }).toString()

fun seriesFromJson(json: String): List<IptvItem>? =
    json.parseJsonList { IptvItem(it.getString("id"), it.getString("name"), poster = it.optString("p")) }
