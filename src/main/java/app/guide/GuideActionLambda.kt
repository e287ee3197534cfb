/*
 * Runs one of eleven UI actions picked by stateIndex, each casting the receiver and five argument
 * slots to what that branch needs. Most branches write status text, flags or lists into
 * MutableState values and save settings through Preferences or HaConfigStore. Slow work, such as
 * loading a guide, importing a file or testing a connection, runs as a coroutine in a passed
 * CoroutineScope. Slot meanings differ per branch, so the caller must fill them in the order the
 * chosen branch casts them; a mismatch fails with ClassCastException only when invoke runs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.guide

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaveableHolder
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver
import app.ui.ActionLambda8
import app.ui.ActivityBridge
import app.ui.ContentRepository
import app.ui.ConnectionTestCoroutine
import app.ui.MediaKind
import app.ui.VodItem
import app.ui.ErrorMessageLoader
import app.ui.IptvItem
import app.ui.HaConfig
import app.ui.HaConfigStore
import app.ui.HaEntity
import app.ui.HaPick
import app.ui.ImportFileCoroutine
import app.ui.IptvConfig
import app.ui.IptvEpisode
import app.ui.Preferences
import app.ui.LauncherSettings
import app.ui.LoadErrorCoroutine
import app.ui.MessageLoader
import app.ui.PlaceResult
import app.ui.ServerInfo
import app.ui.TapoConfig
import app.ui.buildEpisodeRequest
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GuideActionLambda(
    val receiver: Any?,
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
    val fifthArg: Any?,
    val stateIndex: Int,
) : Lambda<Unit>(0), () -> Unit {

    /**
     * Builds a branch 6 action, placing titleState in secondArg and poster in thirdArg to match
     * the casts that branch makes.
     */
    constructor(
        film: IptvItem,
        type: MediaKind,
        poster: String,
        titleState: MutableState<Any?>,
        movieState: MutableState<Any?>,
        showState: MutableState<Any?>,
    ) : this(film, type, titleState, poster, movieState, showState, 6)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
    when (stateIndex) {
    0 -> {
                val s = receiver as SaveableHolder<Any?>
                val cb = secondArg as SaveableStateRegistry?
                val boot = thirdArg as String
                // A changed callback or boot restarts a running job.
                var changed = false
                // The registry is compared by identity but the key by equality, so a distinct but
                // equal key string is not a change.
                if (s.registry !== cb) {
                    s.registry = cb
                    changed = true
                }
                if (s.key != boot) {
                    s.key = boot
                    changed = true
                }
                s.saver = firstArg as Saver<Any?, Any>
                s.value = fourthArg
                s.inputs = fifthArg as Array<Any?>
                val job = s.entry
                // Only an already registered holder is re-registered. With entry null nothing
                // registers here, and a new saver, value or inputs alone never trigger it.
                if (job != null && changed) {
                    job.unregister()
                    s.entry = null
                    s.register()
                }
            }
    // The same status state that shows the progress text is handed to LoadErrorCoroutine as its
    // last argument, with fifthArg as a further state.
    1 -> {
                (firstArg as MutableState<Any?>).value = false
                (secondArg as MutableState<Any?>).value = "Fetching the guide. A big one can take a minute..."
                (receiver as CoroutineScope).launch(block = LoadErrorCoroutine(thirdArg as Context, fourthArg as Preferences, fifthArg as MutableState<Any?>, secondArg))
            }
    // Here receiver is the file and firstArg the scope. The status shows only the file name, so
    // /sdcard/guide.xml gives Reading guide.xml...
    2 -> {
                (secondArg as MutableState<Any?>).value = null
                (thirdArg as MutableState<Any?>).value = "Reading ${(receiver as java.io.File).name}..."
                (firstArg as CoroutineScope).launch { ImportFileCoroutine(fourthArg as Preferences, receiver, fifthArg as Context, thirdArg).run() }
            }
    // Like branch 1, but firstArg is cleared to null rather than set to false, and MessageLoader
    // also gets the ServerInfo.
    3 -> {
                (firstArg as MutableState<Any?>).value = null
                (secondArg as MutableState<Any?>).value = "Fetching the guide. A big one can take a minute..."
                (receiver as CoroutineScope).launch(block = MessageLoader(thirdArg as Context, fourthArg as Preferences, fifthArg as ServerInfo, secondArg, null))
            }
    // The status state set to Connecting... is also given to ErrorMessageLoader, together with the
    // function built from the config, preferences and two states.
    4 -> {
                (fifthArg as MutableState<Any?>).value = "Connecting..."
                (fourthArg as CoroutineScope).launch(block = ErrorMessageLoader(ActionLambda8(receiver as HaConfig, firstArg as Preferences, secondArg as MutableState<Any?>, thirdArg as MutableState<Any?>, 8) as () -> String, fifthArg as MutableState<String>))
            }
    5 -> {
                val cur = receiver as HaConfig
                val ticked = (thirdArg as MutableState<Any?>).value as Set<String>
                // Keep the order of what was already shown and add new
                // picks at the end.
                val keptPicks = cur.picked.filter { it.id in ticked }
                val newPicks = (firstArg as List<HaEntity>)
                    .filter { it.id in ticked && keptPicks.none { k -> k.id == it.id } }
                    .map { HaPick(it.id, it.name) }
                // For example, stored picks [a, b, c], ticked {c, a, d} and entities [d, a] give
                // kept [a, c], new [d] and saved [a, c, d], so the status reads Saved: 3 shown. A
                // ticked id that is neither stored nor in the entity list is dropped.
                val saved = cur.copy(picked = keptPicks + newPicks)
                HaConfigStore.save(secondArg as Preferences, saved)
                (fourthArg as MutableState<Any?>).value = "Saved: ${keptPicks.size + newPicks.size} shown."
                (fifthArg as MutableState<Any?>).value = null
            }
    6 -> {
                (secondArg as MutableState<Any?>).value = (receiver as IptvItem).name
                val t = firstArg as MediaKind
                val enriched = (receiver as IptvItem).copy(poster = thirdArg as String)
                // Only MediaKind.Movies goes to movieState; every other kind goes to showState,
                // each as a copy carrying the poster.
                if (t == MediaKind.Movies) (fourthArg as MutableState<Any?>).value = enriched else (fifthArg as MutableState<Any?>).value = enriched
            }
    // The request built from the repository, episode, item, item list and state is passed straight
    // to the callback held in receiver.
    7 -> {
                (receiver as (VodItem) -> Unit)(buildEpisodeRequest(thirdArg as ContentRepository, firstArg as IptvEpisode, secondArg as IptvItem, fifthArg as List<IptvItem>, fourthArg as MutableState<Any?>))
            }
    8 -> {
                // The first two boxes are trimmed but the third is used as typed, so spaces in it
                // stay in the saved config.
                val cfg = IptvConfig(
                    ((secondArg as MutableState<Any?>).value as String).trim(),
                    ((thirdArg as MutableState<Any?>).value as String).trim(),
                    (fourthArg as MutableState<Any?>).value as String,
                )
                val status = fifthArg as MutableState<Any?>
                if (!cfg.isComplete) {
                    status.value = "Fill in all three boxes."
                } else {
                    (receiver as Preferences).setIptvCredentials(cfg)
                    // Does nothing when no onRefresh handler is set.
                    ActivityBridge.onRefresh?.invoke()
                    // Credentials are saved and refresh is requested before the test runs, so a
                    // failed test still leaves them saved.
                    status.value = "Checking..."
                    (firstArg as CoroutineScope).launch(block = ConnectionTestCoroutine(cfg, status as MutableState<String>))
                }
            }
    9 -> {
                val place = secondArg as PlaceResult
                // Only the three weather fields change and all other settings come from firstArg.
                // Afterwards the address line is shown, the results list is emptied and the
                // fifthArg text is cleared.
                val full = (firstArg as LauncherSettings).copy(
                    weatherLatitude = place.latitude, weatherLongitude = place.longitude,
                    weatherPlace = place.name,
                )
                (receiver as (LauncherSettings) -> Unit)(full)
                (thirdArg as MutableState<Any?>).value = place.toAddressLine
                (fourthArg as MutableState<Any?>).value = emptyList<PlaceResult>()
                (fifthArg as MutableState<Any?>).value = ""
            }
    else -> {
                // Any stateIndex outside 0 to 9 lands here, saving the trimmed email and the
                // password into the TapoConfig held by receiver.
                val target = receiver as MutableState<Any?>
                val current = target.value as TapoConfig
                val email = ((firstArg as MutableState<Any?>).value as String).trim()
                val pass = (secondArg as MutableState<Any?>).value as String
                // An empty password box keeps the saved password.
                val updated = current.copy(
                    email = email,
                    password = if (pass.isNotEmpty()) pass else current.password,
                )
                (thirdArg as Preferences).setTapoConfig(updated)
                // Set after saving, so the shown config matches what was stored before refresh
                // runs.
                target.value = updated
                ActivityBridge.onRefresh?.invoke()
                (fourthArg as MutableState<Any?>).value = false
                (fifthArg as MutableState<Any?>).value = "Saved on this TV."
            }
    }
    }
}
