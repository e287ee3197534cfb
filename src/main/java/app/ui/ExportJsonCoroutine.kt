/*
 * Builds the phone API's status JSON and returns it with status OK through PhoneApi.jsonResponse.
 * The fields are the installed RetroArch package or null, gamepad names, controller tips, a fixed
 * note about system files, BIOS file lists, up to eight recent items and a ROM count for every
 * catalog system.
 */
package app.ui

import fi.iki.elonen.NanoHTTPD

import org.json.JSONArray
import org.json.JSONObject

class ExportJsonCoroutine(private val store: ApiRoutes) {
    suspend fun run(): Any {
        // The catalog is read once and reused for every system count below.
        val catalog = RetroArchLauncher.listRoms(store.context, store.store.prefs)
        // A null result is written as JSONObject.NULL, so the "retroarch" key is present even when
        // nothing is installed.
        val installed = RetroArchLauncher.findInstalledPackage(store.context)
        // Only systems whose id is in biosGroups reach "systemFiles", so getValue finds every id
        // it looks up. A recent item whose systemId is not in systemCatalog gets an empty system
        // name. A system with no ROMs gets a count of 0.
        return PhoneApi.jsonResponse(
            JSONObject().put("retroarch", installed ?: JSONObject.NULL)
                .put("controllers", JSONArray(RetroArchLauncher.getGamepadNames()))
                .put("tips", JSONArray(controllerTips))
                .put(
                    "aboutSystemFiles",
                    "Some consoles need a system file (BIOS) to play games. Controly doesn't " +
                        "include or download these, as they belong to the console makers. " +
                        "Copy them from a console you own, or buy them where that's offered " +
                        "(Amiga Forever sells Amiga Kickstart files). Keep the names exactly as " +
                        "shown. Where several are listed, the one for your games' region or " +
                        "model is often enough."
                )
                .put(
                    "systemFiles", JSONArray(
                        systemCatalog.filter { it.id in biosGroups }.map { s ->
                            JSONObject().put("name", s.name)
                                .put("files", biosGroups.getValue(s.id).joinToString(", ", transform = biosFileLabel))
                        })
                ).put("recent", JSONArray(ItemsHolder.getItems().take(8).map { r ->
                    JSONObject().put("title", r.title)
                        .put("system",
                            systemCatalog.find { it.id == r.systemId }?.name ?: "").put("at", r.timestamp)
                }))
                .put("systems", JSONArray(systemCatalog.map { s ->
                    JSONObject().put("id", s.id).put("name", s.name)
                        .put("count", catalog.count { it.systemId == s.id })
                })), NanoHTTPD.Response.Status.OK
        )
    }
}
