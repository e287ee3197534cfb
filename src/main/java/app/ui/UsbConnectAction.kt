/*
 * Bundles three click actions behind one invoke: opening a typed USB path, opening a chosen source
 * at its root, and setting up repeat, shuffle and skip handlers on a remote key handler. Each
 * constructor stores only the fields its action reads and fixes the kind, and invoke switches on
 * that kind. The first two actions hand the work to openIfPresent along with the shared busy,
 * error and flag states.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.iptv.IptvClient
import kotlinx.coroutines.CoroutineScope

// Three actions in one class; the constructor used sets the kind.
class UsbConnectAction : () -> Unit {
    /**
     * Set only by the constructors: 0 for the USB path, 1 for a source root, and 2 for the key
     * handler setup.
     */
    var kind = 0
    /**
     * A field that a constructor leaves unset stays uninitialized, and reading it throws
     * UninitializedPropertyAccessException, so each kind may touch only the fields its own
     * constructor assigns.
     */
    lateinit var state: MutableState<Any?>
    lateinit var settings: LauncherSettings
    lateinit var onResult: (Any?) -> Any?
    lateinit var context: Context
    lateinit var prefs: Preferences
    lateinit var repository: CoroutineScope
    lateinit var flag: MutableState<Any?>
    /**
     * Holds a String source name for kind 1 and a MutableState for kinds 0 and 2, and invoke casts
     * it to match the kind.
     */
    var value: Any? = null
    lateinit var busy: MutableState<Any?>
    lateinit var callback: MutableState<Any?>
    lateinit var speech: IptvClient
    lateinit var error: MutableState<Any?>
    lateinit var session: ChannelSelection
    lateinit var owner: RemoteKeyHandler

    // Opens the given source at its root
    constructor(
        value: String,
        state: MutableState<Any?>,
        settings: LauncherSettings,
        busy: MutableState<Any?>,
        onResult: (Any?) -> Any?,
        context: Context,
        prefs: Preferences,
        error: MutableState<Any?>,
        repository: CoroutineScope,
        flag: MutableState<Any?>
    ) {
        kind = 1
        this.value = value
        this.state = state
        this.settings = settings
        this.busy = busy
        this.onResult = onResult
        this.context = context
        this.prefs = prefs
        this.error = error
        this.repository = repository
        this.flag = flag
    }

    // Opens the typed path from USB
    constructor(
        state: MutableState<Any?>,
        settings: LauncherSettings,
        busy: MutableState<Any?>,
        onResult: (Any?) -> Any?,
        context: Context,
        prefs: Preferences,
        error: MutableState<Any?>,
        repository: CoroutineScope,
        flag: MutableState<Any?>,
        value: Any?
    ) {
        // Unlike the kind 1 constructor, this one takes value last, and it is the state that
        // invoke sets to false after opening.
        this.kind = 0
        this.state = state
        this.settings = settings
        this.busy = busy
        this.onResult = onResult
        this.context = context
        this.prefs = prefs
        this.error = error
        this.repository = repository
        this.flag = flag
        this.value = value
    }

    // Sets up repeat, shuffle and the skip actions on the owner
    constructor(
        owner: RemoteKeyHandler,
        state: MutableState<Any?>,
        context: Context,
        session: ChannelSelection,
        speech: IptvClient,
        busy: MutableState<Any?>,
        error: MutableState<Any?>,
        flag: MutableState<Any?>,
        value: Any?,
        callback: MutableState<Any?>
    ) {
        this.kind = 2
        this.owner = owner
        this.state = state
        this.context = context
        this.session = session
        this.speech = speech
        this.busy = busy
        this.error = error
        this.flag = flag
        this.value = value
        this.callback = callback
    }

    override fun invoke() {
        when (kind) {
            // Trims the typed path, opens it from USB and clears the flag in value
            0 -> {
                // Whitespace is trimmed before the slashes, so " /sdcard/music/ " becomes
                // "/sdcard/music", and a path of only "/" becomes empty.
                val path = (state.value as String).trim().trimEnd('/')
                openIfPresent(repository, prefs, settings, context, "usb", path, onResult, busy, error, flag)
                (value as MutableState<Any?>).value = false
            }
            // Clears the state flag and opens the chosen source at its root
            1 -> {
                state.value = false
                openIfPresent(repository, prefs, settings, context, value as String, "", onResult, busy, error, flag)
            }
            // Turns on repeat, copies the shuffle choice and sets the skip actions
            else -> {
                owner.repeatOne.value = true
                // A state that is not a Boolean fails this cast after repeat is already on and
                // before the skip handlers are set.
                val shuffle = state.value as Boolean
                owner.shuffleOn.value = shuffle
                // Skip back gets a new action built from this instance's context, session, client
                // and states, with value cast to MutableState.
                owner.onSkipBack = StateAction(
                    context,
                    session,
                    speech,
                    busy,
                    error,
                    flag,
                    value as MutableState<Any?>
                )
                owner.onSkipForward = ResetStateAction2(callback, 12)
            }
        }
    }
}
