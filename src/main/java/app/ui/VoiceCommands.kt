/*
 * Drives a voice search dialog and ranks names against a spoken phrase. voiceSearchSheet keeps the
 * status, heard text, typed text, attempt counter and microphone permission in remembered state.
 * It requests the permission through an activity-result launcher and restarts listening whenever
 * the permission, the attempt counter or availability changes. When status is Heard, or
 * Unavailable so that the typed text is used, the caller's lookup turns the query into matches for
 * a Dialog. rankMatches is a separate, pure function: it normalizes both sides, scores four tiers
 * of match and keeps the best up to a limit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import android.content.Context
import android.speech.SpeechRecognizer
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.window.DialogProperties
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.core.content.ContextCompat

/**
 * The voice search sheet and the ranking of spoken words against library names.
 */
object VoiceCommands {
    /** Words we ignore when matching a spoken phrase against library names — "open", "play", "the"… */
    val STOP_WORDS = setOf(
        "open", "play", "watch", "launch", "start", "show", "me", "go", "to", "the",
        "search", "for", "find", "put", "on", "channel", "app", "please", "can", "you", "a"
    )

    /**
     * Shows the voice search dialog; [lookup] turns the heard or typed text into
     * matching items.
     */
    fun voiceSearchSheet(lookup: ItemLookup, onDismiss: () -> Unit, composer: Composer, changed: Int) {
        composer.startRestartGroup(1251015769)
        // Compose change flags for both arguments; skip when neither changed.
        var dirty = changed
        // Bits 0xe carry lookup's flags. When the caller sent none, changedInstance picks 4
        // (changed) or 2 (same).
        if ((changed and 0xe) == 0) {
            dirty = (if (composer.changedInstance(lookup)) 4 else 2) or changed
        }
        // Bits 0x70 do the same for onDismiss, with 32 for changed and 16 for same.
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.changedInstance(onDismiss)) 32 else 16)
        }
        // The mask 0x5b keeps both arguments' bits plus bit 1, and 18 means 2 plus 16, so neither
        // argument changed. For example, changed 0 with both arguments the same gives 18 and
        // skips. A new lookup gives 20, and 20 and 0x5b is 16, so the sheet composes. The restart
        // call adds 1, giving 19, which never skips.
        if ((dirty and 0x5b) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val context: Context = composer.consume(LocalContext)
            composer.startReplaceableGroup(-651189269)
            var remembered = composer.rememberedValue()
            if (remembered === Composer.Empty) {
                // Every state here is remembered without keys. It survives recomposition but
                // starts over when the sheet leaves and re-enters composition.
                remembered = mutableStateOf(VoiceState.Starting)
                composer.updateRememberedValue(remembered)
            }
            val status = remembered as MutableState<VoiceState>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-651187143)
            remembered = composer.rememberedValue()
            if (remembered === Composer.Empty) {
                remembered = mutableStateOf("")
                composer.updateRememberedValue(remembered)
            }
            val heard = remembered as MutableState<String>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-651185512)
            remembered = composer.rememberedValue()
            if (remembered === Composer.Empty) {
                remembered = mutableStateOf(0)
                composer.updateRememberedValue(remembered)
            }
            val attempt = remembered as MutableState<Int>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-651183736)
            remembered = composer.rememberedValue()
            if (remembered === Composer.Empty) {
                // The permission is read once; 0 is PackageManager.PERMISSION_GRANTED. Later
                // changes arrive only through the permission result handler.
                remembered = mutableStateOf(
                    ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == 0
                )
                composer.updateRememberedValue(remembered)
            }
            val micGranted = remembered as MutableState<Boolean>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-651173807)
            remembered = composer.rememberedValue()
            if (remembered === Composer.Empty) {
                // hasMicrophone and recognitionAvailable are computed once and never rechecked
                // while the sheet stays composed. Without a microphone, recognition counts as
                // unavailable and SpeechRecognizer is never asked.
                remembered = context.packageManager.hasSystemFeature("android.hardware.microphone")
                composer.updateRememberedValue(remembered)
            }
            val hasMicrophone = remembered as Boolean
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-651170360)
            remembered = composer.rememberedValue()
            if (remembered === Composer.Empty) {
                remembered = hasMicrophone && SpeechRecognizer.isRecognitionAvailable(context)
                composer.updateRememberedValue(remembered)
            }
            val recognitionAvailable = remembered as Boolean
            composer.endReplaceableGroup()
            val contract = ActivityResultContracts.RequestPermission()
            composer.startReplaceableGroup(-651164853)
            remembered = composer.rememberedValue()
            if (remembered === Composer.Empty) {
                // The handler is built from micGranted and status and remembered, so the launcher
                // keeps one stable callback.
                remembered = StateSetterLambda2(micGranted as MutableState<Any?>, status as MutableState<Any?>, 12)
                composer.updateRememberedValue(remembered)
            }
            val onPermissionResult = remembered as (Boolean) -> Unit
            composer.endReplaceableGroup()
            lateinit var launcher: ManagedActivityResultLauncher<String, Boolean>
            // launcher is assigned inside this call and read by the next one, so the two calls
            // must stay in this order.
            composer.call { launcher = rememberLauncherForActivityResult(contract, onPermissionResult) }
            // Keyed on Unit, this effect starts once when the sheet enters composition and not
            // again on recomposition.
            composer.call { LaunchedEffect(Unit, MicPermissionRequest(recognitionAvailable, launcher, micGranted, null)) }
            composer.startReplaceableGroup(-651158439)
            remembered = composer.rememberedValue()
            if (remembered === Composer.Empty) {
                remembered = mutableStateOf("")
                composer.updateRememberedValue(remembered)
            }
            val typed = remembered as MutableState<String>
            composer.endReplaceableGroup()
            // When micGranted, attempt or availability changes, the running listener block is
            // cancelled and a new one starts. Raising attempt.value is enough to start listening
            // again.
            composer.call { LaunchedEffect(
                micGranted.value,
                attempt.value,
                recognitionAvailable,
                block = StartListening(recognitionAvailable, context, status, micGranted, heard),
            ) }
            // Without a recognizer the typed text is searched instead of the heard one.
            val query = if (status.value == VoiceState.Unavailable) typed.value else heard.value
            val current = status.value
            composer.startReplaceableGroup(-651080910)
            // Kotlin's or evaluates both sides, so both changed() calls run on every pass and each
            // keeps its slot.
            val queryChanged = composer.changed(query)
            val anyChanged = composer.changed(current) or queryChanged
            remembered = composer.rememberedValue()
            if (anyChanged || remembered === Composer.Empty) {
                // Results are empty unless status is Heard or Unavailable and the query has text.
                // For example, any other status with heard "news" gives an empty list, and Heard
                // with a query of only spaces does too.
                remembered = if (status.value != VoiceState.Heard && status.value != VoiceState.Unavailable ||
                    query.isBlank()
                ) {
                    emptyList<Any?>()
                } else {
                    // lookup runs during composition, and only when the query or the status
                    // changed since the last pass.
                    lookup.invoke(query) as List<*>
                }
                composer.updateRememberedValue(remembered)
            }
            val results = remembered as List<*>
            composer.endReplaceableGroup()
            // The dialog content gets the remembered states, the results and onDismiss. The
            // composableLambda key and tracked flag let Compose recompose that content on its own.
            composer.call { Dialog(
                onDismiss,
                DialogProperties(),
                composableLambda(
                    composer,
                    -854806800,
                    true,
                    SearchComposable(recognitionAvailable, results as List<SearchMatch>, onDismiss, status, heard, typed, attempt)
                ) as @Composable () -> Unit,
            ) }
        }
        // When the group can restart, Compose runs the sheet again with changed or 1, which forces
        // that pass past the skip test.
        composer.endRestartGroup()?.updateScope { c, _ -> voiceSearchSheet(lookup, onDismiss, c, changed or 1) }
    }

    /**
     * Rank [candidates] against what was [spoken], best match first. Exact name
     * ≫ name starts with it ≫ name contains it ≫ name contains every word of it;
     * ties prefer the shorter name. Capped.
     */
    fun <Item> rankMatches(spoken: String, candidates: List<Pair<String, Item>>, limit: Int): List<Item> {
        // "Play The Office!" gives words ["office"]. "+" and "&" read as "plus" and "and", as
        // VoiceSearchMatcher reads them; other punctuation and non-ASCII letters become spaces first.
        val words = spoken.lowercase().replace("+", " plus ").replace("&", " and ")
            .replace(Regex("[^a-z0-9 ]"), " ")
            .trim()
            .split(Regex("\\s+"))
            .filter { it.isNotEmpty() && it !in STOP_WORDS }
        // A phrase made only of stop words or punctuation, such as "play the", matches nothing.
        if (words.isEmpty()) return emptyList()
        val phrase = words.joinToString(" ")

        // Names are normalized the same way as the phrase, with runs of spaces collapsed, so the
        // tests below compare single-spaced lowercase text.
        val scored = candidates.mapNotNull { (name, item) ->
            val n = name.lowercase().replace("+", " plus ").replace("&", " and ").replace(Regex("[^a-z0-9 ]"), " ")
                .replace(Regex("\\s+"), " ").trim()
            val score = when {
                // The name's own stop words are dropped too, so "go to bed" said in full is exact.
                n.split(' ').filter { it !in STOP_WORDS }.joinToString(" ") == phrase -> 4
                // For the phrase "office", "The Office" scores 4, "Office Space" 3 and "Home
                // Office" 2.
                n.startsWith(phrase) -> 3
                n.contains(phrase) -> 2
                // Each word is tested as a substring of the name, not as a whole word. Spoken
                // "news cnn" against the name "cnn news" scores 1.
                words.all { it in n } -> 1
                else -> 0
            }
            // A score of 0 drops the candidate; the normalized name length is kept as the
            // tie-break.
            if (score == 0) null else Triple(score, n.length, item)
        }
        // sortedWith is stable, so candidates with equal score and length keep their input order.
        // take returns every match when limit is larger than their count and throws for a negative
        // limit.
        return scored
            .sortedWith(
                compareByDescending<Triple<Int, Int, Item>> { it.first }
                    .thenBy { it.second }
            )
            .take(limit)
            .map { it.third }
    }
}

/** What the voice sheet asks for the commands matching a phrase (VoiceCommandBuilder is one). */
typealias ItemLookup = (String) -> List<SearchMatch>
