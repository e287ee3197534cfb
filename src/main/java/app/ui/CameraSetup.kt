package app.ui

import org.json.JSONArray
import org.json.JSONObject

/**
 * The camera wall's layout, exported as JSON:
 *
 * ```
 * { "layout": 4, "cells": ["id1","id2","id3","id4"], "door": "id2",
 *   "cornerTop": true,
 *   "cameras": [ { "i": id, "n": name, "h": host, "m": main,
 *                  "s": small, "p": snapshot, ("u": user, "w": password) } ] }
 * ```
 *
 * Only *saved* cameras (in [cameras]) can occupy wall slots; removing a
 * camera clears its slots.
 */
data class CameraSetup(
    val cameras: List<CameraConfig>,
    val layout: Int,
    val cells: List<String>,// length 8; "" = empty slot; else a cameraId
    val door: String,       // cameraId flagged as the front door ("" = none)
    val cornerTop: Boolean,
) {
    /** The config occupying wall slot [i], or null if empty / not a saved camera. */
    fun cameraAt(i: Int): CameraConfig? {
        // An out-of-range index gives null. So does an id that matches no saved camera.
        val id = cells.getOrNull(i) ?: return null
        return cameras.firstOrNull { it.cameraId == id }
    }

    /** The saved camera flagged as the door, or null if none. */
    fun doorCamera(): CameraConfig? = cameras.firstOrNull { it.cameraId == door }

    /** Place [cameraId] into slot [i] (last writer wins; no de-dup). Ids must be saved cameras. */
    fun withCell(i: Int, cameraId: String): CameraSetup {
        // Slots are 0..7, matching the 8 entries of cells. Any other index returns the setup
        // unchanged instead of throwing.
        if (i !in 0..7) return this
        // An empty id is always accepted, so a slot can be cleared.
        if (cameraId.isNotEmpty() && cameras.none { it.cameraId == cameraId }) return this
        // This writes to a fresh list, so this setup's cells stay unchanged.
        return copy(cells = cells.toMutableList().also { it[i] = cameraId })
    }

    /** Mark [cameraId] as the front door ("" clears). Must be a saved camera. */
    fun withDoor(cameraId: String): CameraSetup {
        if (cameraId.isNotEmpty() && cameras.none { it.cameraId == cameraId }) return this
        return copy(door = cameraId)
    }

    /** Export to JSON. The login (`u`/`w`) is left out when [includePasswords] is false. */
    fun toJson(includePasswords: Boolean = true): JSONObject = JSONObject()
        .put("layout", layout)
        .put("cells", JSONArray(cells))
        .put("door", door)
        .put("cornerTop", cornerTop)
        .put("cameras", JSONArray(cameras.map { c ->
            JSONObject().put("i", c.cameraId).put("n", c.cameraName)
                .put("h", c.host).put("m", c.mainStream).put("s", c.smallStream)
                .put("p", c.snapshotUrl)
                .apply {
                    // put's return value is dropped here. apply still yields the camera object.
                    if (includePasswords) put("u", c.user).put("w", c.password)
                }
        }))

    /** Add/update a saved camera, placing it in the first empty slot if it was
     *  just added (an edit of an existing one leaves the wall untouched).
     *  A new camera is ignored once 32 are saved. */
    fun withCamera(cam: CameraConfig): CameraSetup {
        if (cameras.any { it.cameraId == cam.cameraId }) {
            return copy(cameras = cameras.map { if (it.cameraId == cam.cameraId) cam else it })
        }
        // Existing ids returned above, so editing still works when 32 cameras are saved. Only
        // additions are capped.
        if (cameras.size >= 32) return this
        val added = copy(cameras = cameras + cam)
        // When all 8 slots are taken, the camera is saved but not placed on the wall.
        val firstEmpty = added.cells.indexOf("")
        return if (firstEmpty >= 0) added.withCell(firstEmpty, cam.cameraId) else added
    }

    /**
     * withCell allows one id in several slots, so every slot holding it is cleared. An unknown id
     * leaves the setup equal.
     */
    fun withoutCamera(cameraId: String): CameraSetup = copy(
        cameras = cameras.filterNot { it.cameraId == cameraId },
        cells = cells.map { if (it == cameraId) "" else it },
        door = if (door == cameraId) "" else door,
    )

    /**
     * Fold [other] into this setup:
     *
     * - cameras: this setup's cameras keep their order and fields; one with no
     *   user takes [other]'s login for the same id, and one with the same user
     *   but no password takes [other]'s password. Cameras only [other] has are
     *   appended, capped at 32 in total;
     * - door: this setup's door, or [other]'s when empty, cleared when no
     *   remaining camera has that id;
     * - layout, cells and cornerTop stay as they are.
     */
    fun merge(other: CameraSetup): CameraSetup {
        val mergedCams = ArrayList(
            cameras.map { mine ->
                val o = other.cameras.firstOrNull { it.cameraId == mine.cameraId } ?: return@map mine
                when {
                    // With no user of its own, a camera takes other's user and password together,
                    // even when those are empty.
                    mine.user.isEmpty() -> mine.copy(user = o.user, password = o.password)
                    // Same login but no password: take the inbound password.
                    mine.password.isEmpty() && mine.user == o.user ->
                        mine.copy(password = o.password)
                    else -> mine
                }
            },
        )
        // other's new cameras keep their order after ours. For example, 30 ours plus 5 new keeps
        // only the first 2 new ones.
        val inboundOnly = other.cameras.filterNot { o -> mergedCams.any { it.cameraId == o.cameraId } }
        val survived = (mergedCams + inboundOnly).take(32)
        val survivorIds = survived.map { it.cameraId }.toSet()

        // A door taken from other may name a camera cut by the cap. The check below then clears
        // it.
        val newDoor = door.ifEmpty { other.door }
        return copy(
            cameras = survived,
            door = newDoor.takeIf { it in survivorIds }.orEmpty(),
        )
    }
}
