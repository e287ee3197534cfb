package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The Test call of the web request form (CallFormAction kind 2): sends [button]'s request as the
 * form stands, unsaved, from the states [name], [icon], [url], [usePost] (a Boolean: POST with
 * [body], else GET) and [body], and puts the reply line (performHttpRequest's status text) in
 * [result] when it is back. The request runs on the IO dispatcher.
 */
internal class CallTask(
    private val button: HomeButton,
    private val name: MutableState<*>,
    private val icon: MutableState<*>,
    private val url: MutableState<*>,
    private val usePost: MutableState<*>,
    private val body: MutableState<*>,
    private val result: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The id is the saved button's; the other fields are what is on screen.
        val request = HomeButton(
            button.id,
            (name.value as String).trim(),
            (icon.value as String).trim(),
            (url.value as String).trim(),
            if (usePost.value == true) "POST" else "GET",
            body.value as String,
        )
        result.value = withContext(Dispatchers.IO) { performHttpRequest(request) }.second
    }
}
