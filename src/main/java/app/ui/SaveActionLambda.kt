/*
 * Builds one click handler that saves either a network share (mode 0) or a home link (mode 1),
 * with the mode chosen by the public constructor used. The link constructor passes its values
 * through the share-named fields, so each field means something different in each mode. Both paths
 * call onSave and then onDone, and a rejected form returns early without calling either.
 */
package app.ui

import androidx.compose.runtime.MutableState
import java.util.UUID

/** Click action for the Save button. Validates the form and saves a NetShare or a HomeButton. */
class SaveActionLambda private constructor(
    private val mode: Int,
    private val onSave: (Any?) -> Unit,
    private val onDone: () -> Unit,
    private val existing: Any?,
    private val networkHost: MutableState<String>,
    private val sharedPath: MutableState<String>,
    private val errorText: MutableState<String?>,
    private val linkPath: MutableState<String>,
    private val shortcutName: MutableState<String>,
    private val statusText: MutableState<String?>
) : () -> Unit {
    /** Saves a network share, new or edited. */
    @Suppress("UNCHECKED_CAST")
    constructor(
        onSave: (NetShare) -> Unit,
        existing: NetShare?,
        onDone: () -> Unit,
        networkHost: MutableState<String>,
        sharedPath: MutableState<String>,
        errorText: MutableState<String?>,
        linkPath: MutableState<String>,
        shortcutName: MutableState<String>,
        statusText: MutableState<String?>
    ) : this(
        0, onSave as (Any?) -> Unit, onDone, existing,
        networkHost, sharedPath, errorText, linkPath, shortcutName, statusText
    )

    /** Saves a home-screen link. */
    @Suppress("UNCHECKED_CAST")
    constructor(
        onSaveLinks: (HomeButton) -> Unit,
        onDone: () -> Unit,
        linkEditing: HomeButton,
        name: MutableState<String>,
        icon: MutableState<String>,
        url: MutableState<String>,
        usePost: MutableState<Boolean>,
        body: MutableState<String>,
        statusText: MutableState<String?>
    ) : this(
        1, onSaveLinks as (Any?) -> Unit, onDone, linkEditing,
        name, icon, url as MutableState<String?>, usePost as MutableState<String>, body, statusText
    )

    override fun invoke() {
        // Any non-zero mode takes the link path, and only the link constructor sets one.
        if (mode != 0) {
            // Returning an empty list means the built link was rejected, so nothing is saved and
            // the form stays open.
            // In this mode the fields hold name, icon, address, the POST switch and the body.
            val links = LinkListCodec.sanitizeItems(
                listOf(HomeButton((existing as HomeButton).id, networkHost.value, sharedPath.value, errorText.value.orEmpty(),
                    if ((linkPath as MutableState<*>).value == true) "POST" else "GET", shortcutName.value))
            )
            if (links.isEmpty()) {
                statusText.value = "Give it a name and a web address starting with http:// or https://."
                return
            }
            onSave(links.first())
            onDone()
            return
        }
        // This is recomputed on every press, so an old error clears once both fields are filled.
        // The host is checked before the path, so only the first missing field is reported.
        errorText.value = when {
            networkHost.value.isBlank() -> "Enter the address of the NAS or PC, e.g. 192.168.0.30"
            sharedPath.value.isBlank() -> "Enter the shared folder name, e.g. Films"
            else -> null
        }
        if (errorText.value != null) return
        val sc = linkPath.value
        // A backslash splits the field, so "WORKGROUP\alice" gives domain "WORKGROUP" and user
        // "alice". Without a backslash the whole value is the user and the domain is empty.
        val userSet = sc.contains('\\')
        val user = if (userSet) sc.substringBefore('\\', sc) else ""
        // An edited share keeps its id, and a new one gets a random UUID.
        val ns = NetShare(
            id = (existing as NetShare?)?.id ?: UUID.randomUUID().toString(),
            name = shortcutName.value.trim().ifBlank {
                // A blank name falls back to the last path segment, so "media/Films/" gives
                // "Films", and the name is capped at 40 characters.
                sharedPath.value.trim().trimEnd('/').let { s -> s.substringAfterLast('/', s) }
            }.take(40),
            host = networkHost.value.trim(),
            path = sharedPath.value.trim(),
            user = linkPath.value.substringAfter('\\', linkPath.value).trim(),
            password = statusText.value as String,
            domain = user
        )
        // The share is handed over before onDone closes the form.
        onSave(ns)
        onDone()
    }
}
