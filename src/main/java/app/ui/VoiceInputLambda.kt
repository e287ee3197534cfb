/*
 * One class serves two callbacks, picked by the index each constructor sets. For index 0 the value
 * is a permission answer: true starts voice input with the captured session, states, recognizers
 * and context, and false puts a refusal message in statusState. For index 1 the value is a TV lazy
 * grid scope, which gets a fixed back item followed by one item per entry of the GridState in
 * resultState. target, argument and holder change meaning with the index and are cast back in
 * invoke.
 */
package app.ui

import android.content.Context
import android.speech.SpeechRecognizer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope
import androidx.tv.foundation.lazy.grid.TvLazyGridScope
import kotlin.jvm.internal.Lambda

// index 0: microphone permission result; index 1: content of the voice results grid.
class VoiceInputLambda : Lambda<Unit>, (Any?) -> Unit {
	val index: Int
	val target: Any
	val queryState: MutableState<Any?>
	val statusState: MutableState<Any?>
	val resultState: State<Any?>
	val enabled: Boolean
	val argument: Any
	val holder: Any

	/**
	 * In the grid variant, target is a focus requester, argument is the select callback and holder
	 * is the selected-item state.
	 */
	constructor(focusTarget: FocusRequester, queryState: MutableState<Any?>, statusState: MutableState<Any?>, resultState: MutableState<Any?>, enabled: Boolean, onSelect: Function1<*, *>, selectedState: MutableState<Any?>) : super(1) {
		index = 1
		target = focusTarget
		this.queryState = queryState
		this.statusState = statusState
		this.resultState = resultState
		this.enabled = enabled
		argument = onSelect
		holder = selectedState
	}

	/**
	 * In the permission variant, argument holds the recognizers and holder holds the context.
	 */
	constructor(session: VoiceSession, queryState: MutableState<Any?>, statusState: MutableState<Any?>, enabled: Boolean, recognizers: Array<SpeechRecognizer>, context: Context, resultState: MutableState<Any?>) : super(1) {
		index = 0
		target = session
		this.queryState = queryState
		this.statusState = statusState
		this.enabled = enabled
		argument = recognizers
		holder = context
		this.resultState = resultState
	}

	@Suppress("UNCHECKED_CAST")
	override fun invoke(value: Any?) {
		when (index) {
			// Any value that is not a Boolean, null included, makes this cast throw.
			0 -> if (value as Boolean) {
				AppSupport.startVoiceInput(target as VoiceSession, queryState, statusState, enabled, argument as Array<SpeechRecognizer>, holder as Context, resultState as MutableState<Any?>)
			} else {
				statusState.value = "The microphone permission was refused."
			}
			else -> {
				val scope = value as TvLazyGridScope
				val back = BackItemContent(target as FocusRequester, queryState, statusState, 0)
				scope.item(key = "back", content = composableLambdaInstance(-1292299306, true, back) as @Composable TvLazyGridItemScope.() -> Unit)
				// resultState must hold a GridState here, or the cast throws.
				val items = (resultState.value as GridState).items
				val size = items.size
				val key = H.a_2(11, items)
				val contentType = H.a_2(12, items)
				val content = GridItemContent(items, enabled, argument as Function1<Any?, Unit>, statusState, holder as MutableState<Any?>, 0)
				scope.items(size, key, contentType = contentType, itemContent = composableLambdaInstance(-1358692764, true, content) as @Composable TvLazyGridItemScope.(Int) -> Unit)
			}
		}
	}
}
