package app.ui

import androidx.compose.runtime.MutableState
import java.util.UUID

/**
 * Save on the network share card (SetupScreenContent variant 1): checks the address and shared
 * folder typed in, then hands [onSave] the share and closes the card through [onCancel]. An
 * edited [share] keeps its id and domain; a blank name becomes the folder's. A missing field puts
 * its message in [error] and leaves the card open, as ShareEditForm's Save does.
 */
class SaveShareAction(
    private val onSave: Function1<*, *>,
    private val share: NetShare?,
    private val onCancel: Function0<*>,
    private val host: MutableState<*>,
    private val folder: MutableState<*>,
    private val error: MutableState<*>,
    private val username: MutableState<*>,
    private val name: MutableState<*>,
    private val password: MutableState<*>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val message = error as MutableState<String?>
        val address = (host.value as String).trim()
        val path = (folder.value as String).trim().trim('/', '\\')
        if (address.isEmpty()) {
            message.value = "Enter the NAS or PC address."
        } else if (path.isEmpty()) {
            message.value = "Enter the shared folder."
        } else {
            message.value = null
            (onSave as (NetShare) -> Any?).invoke(
                NetShare(
                    share?.id ?: UUID.randomUUID().toString(),
                    (name.value as String).trim().ifEmpty { path },
                    address,
                    path,
                    (username.value as String).trim(),
                    password.value as String,
                    share?.domain ?: "",
                )
            )
            onCancel.invoke()
        }
    }
}
