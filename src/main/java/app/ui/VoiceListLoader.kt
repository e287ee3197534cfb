/*
 * Once the engine reports its status, resumes a waiting coroutine with the voice options; a failed
 * init gives an empty list.
 */
package app.ui

import android.speech.tts.TextToSpeech
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

// Lists the installed English voices, labelled by accent, then shuts the engine down.
class VoiceListLoader(
	scope: CoroutineScope,
	continuation: CancellableContinuation<List<VoiceOption>>,
	private val ttsHolder: Ref.ObjectRef<TextToSpeech?>
) : TextToSpeech.OnInitListener {
	private val continuation: CancellableContinuation<List<VoiceOption>> = continuation

	override fun onInit(status: Int) {
		val options = if (status == TextToSpeech.SUCCESS) {
			// Reading the voices can throw or give null, and both cases become an empty list.
			runCatching { ttsHolder.element?.voices }
				.getOrNull()
				.orEmpty()
				.filter {
					it.locale.language == "en" &&
						!it.features.contains("notInstalled")
				}
				.sortedWith(SortComparator(4))
				.map {
					// Four country codes get fixed names; any other code uses the locale's display
					// country, or "English" when that is blank.
					val country = when (it.locale.country) {
						"US" -> "American"
						"GB" -> "British"
						"AU" -> "Australian"
						"IN" -> "Indian"
						else -> it.locale.displayCountry.ifBlank { "English" }
					}
					// The style is the part of the name after "-x-", or the whole name, and the
					// label keeps its last dash-separated piece: "en-gb-x-rjs-local" gives
					// "local".
					val style = it.name.substringAfter("-x-", it.name)
					val cloud = if (it.isNetworkConnectionRequired) ", online" else ""
					VoiceOption(it.name, "$country (${style.substringAfterLast('-', style)})$cloud")
				}
		} else {
			emptyList()
		}
		runCatching { ttsHolder.element?.shutdown() }
		// Resumes only while the continuation is active, so a cancelled wait is not resumed.
		if (continuation.isActive) continuation.resumeWith(Result.success(options))
	}
}
