/*
 * Sends the typed chat message: calling the action passes the current text, the keyboard
 * controller, session, scope, config and four states to Accounts.sendChatMessage.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

internal class ChatSendAction(
    private val textState: MutableState<Any?>,
    private val host: SoftwareKeyboardController,
    private val session: ProfileModel,
    private val scope: CoroutineScope,
    private val stateOne: MutableState<Any?>,
    private val stateTwo: MutableState<Any?>,
    private val stateThree: MutableState<Any?>,
    private val config: AiConfig,
    private val stateFour: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        // textState goes in twice: as the input state, and as the text read at this call, so the
        // message sent is whatever was typed when the action runs.
        Accounts.sendChatMessage(
            host = host,
            session = session,
            scope = scope,
            pending = stateOne,
            prefs = stateTwo,
            input = textState,
            showFileLoader = stateThree,
            config = config,
            onState = stateFour,
            text = textState.value,
        )
    }
}
