/*
 * Packs thirty no-argument actions into one Lambda class. The constructor's kind picks a branch of
 * invoke, and the companion holds one shared instance for each kind from 0 to 29, so callers use a
 * named field instead of building their own. Each branch does one of four things: changes shared
 * app state and returns Unit, builds a fresh OkHttp client with its own timeouts, probes a fixed
 * address, or returns a plain value. Kinds 5 and 7 run the companion's kind 4 and kind 6
 * instances, so each of those pairs gives the same result.
 */
package app.ui

import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda

/** Small no-argument actions, one per [kind]. */
class BackgroundTask(arity: Int, private val kind: Int) : Lambda<Any?>(arity), () -> Any? {
    /**
     * The result is typed Any?, so callers must cast it. The client kinds 2, 10, 11, 15 and 24
     * return an OkHttpClient. Kind 20 returns a Set and kind 21 a Long. Kinds 4 to 7 return what
     * HealthReport.probeUrl gives, which kinds 5 and 7 cast to String?. Kinds 8, 13, 14, 16, 19,
     * 22, 25 and 26 only return Unit.
     */
    override fun invoke(): Any? {
        when (this.kind) {
            0 -> {
                // Does nothing when no callback is pending. This branch does not clear the
                // callback, so invoking the task again runs the callback again.
                ActivityBridge.pendingCallback?.invoke()
                return Unit
            }
            1 -> {
                CameraSetupStore.setSelectedCamera("")
                return Unit
            }
            2 -> {
                // Client kinds differ only in the values set on the builder. build() runs again on
                // every call and nothing is cached here.
                val builder = okhttp3.OkHttpClient.Builder()
                builder.connectTimeout(10L, TimeUnit.SECONDS)
                // callTimeout bounds the whole call, connecting included. If the connect uses its
                // full 10 s, only 10 s remain for the rest.
                builder.callTimeout(20L, TimeUnit.SECONDS)
                builder.followRedirects(false)
                return builder.build()
            }
            3 -> {
                // Blocks whichever thread invokes it for 6000 ms, so the reset below happens six
                // seconds after the call.
                Thread.sleep(6000L)
                // Forgets the last words, so the same words can fire again (WordsChangeHandler).
                CinemaLights.summary = ""
                return Unit
            }
            4 -> {
                // Returns whatever probeUrl gives for this fixed address; none of the clients this
                // class builds is passed in.
                return HealthReport.probeUrl("https://www.gstatic.com/generate_204")
            }
            5 -> {
                // Runs kind 4 through the shared companion instance, so the probe is made anew on
                // every call.
                return CHECK_CONNECTIVITY.invoke() as String?
            }
            6 -> {
                return HealthReport.probeUrl("https://updates.example/updates/tvlauncher/latest.json")
            }
            7 -> {
                // Runs kind 6 the same way kind 5 runs kind 4.
                return FETCH_LATEST_UPDATE.invoke() as String?
            }
            8 -> {
                return Unit
            }
            9 -> {
                // Writes false through .value, the same way kinds 17, 18, 27 and 28 write their
                // shared state.
                MiFlow.active.value = false
                return Unit
            }
            10 -> {
                val builder = okhttp3.OkHttpClient.Builder()
                builder.connectTimeout(12L, TimeUnit.SECONDS)
                builder.readTimeout(30L, TimeUnit.SECONDS)
                // readTimeout applies to each read and callTimeout to the whole exchange. A body
                // that arrives with under 30 s between reads is still cut off at 180 s.
                builder.callTimeout(180L, TimeUnit.SECONDS)
                return builder.build()
            }
            11 -> {
                val builder = okhttp3.OkHttpClient.Builder()
                builder.connectTimeout(12L, TimeUnit.SECONDS)
                builder.readTimeout(25L, TimeUnit.SECONDS)
                // Uses the same connect timeout as kind 10, but reads stop at 25 s and the whole
                // call at 60 s.
                builder.callTimeout(60L, TimeUnit.SECONDS)
                return builder.build()
            }
            12 -> {
                FreeTvManager.setSelection(null)
                return Unit
            }
            13 -> {
                return Unit
            }
            14 -> {
                return Unit
            }
            15 -> {
                val builder = okhttp3.OkHttpClient.Builder()
                // These are the tightest timeouts of all the client kinds: 5 s to connect, 12 s
                // per read and 20 s overall.
                builder.connectTimeout(5L, TimeUnit.SECONDS)
                builder.readTimeout(12L, TimeUnit.SECONDS)
                builder.callTimeout(20L, TimeUnit.SECONDS)
                // Kinds 2 and 15 clear followRedirects; only 15 clears followSslRedirects as well.
                builder.followRedirects(false)
                builder.followSslRedirects(false)
                return builder.build()
            }
            16 -> {
                return Unit
            }
            17 -> {
                MiFlow.timestamp.value = 0L
                return Unit
            }
            18 -> {
                // Copies MirrorController.current into state; kind 27 does exactly the same.
                MirrorController.state.value = MirrorController.current
                return Unit
            }
            19 -> {
                return Unit
            }
            20 -> {
                // Returns an empty Set<Any?>, not Unit, so callers get a collection.
                return emptySet<Any?>()
            }
            21 -> {
                return System.currentTimeMillis()
            }
            22 -> {
                return Unit
            }
            23 -> {
                // Hands this fixed text to stopCurrent along with the stop request.
                MirrorController.stopCurrent("Mirroring was stopped on the TV.")
                return Unit
            }
            24 -> {
                val builder = okhttp3.OkHttpClient.Builder()
                builder.connectTimeout(10L, TimeUnit.SECONDS)
                // Sets no readTimeout or redirect option, so those keep the OkHttp builder's
                // defaults.
                builder.callTimeout(30L, TimeUnit.SECONDS)
                return builder.build()
            }
            25 -> {
                return Unit
            }
            26 -> {
                return Unit
            }
            27 -> {
                MirrorController.state.value = MirrorController.current
                return Unit
            }
            28 -> {
                // Kind 28 and every kind outside 0..28 (only DISMISS_MESSAGE, kind 29, among the
                // companion fields) both clear NoticeCenter.current.
                NoticeCenter.current.value = null
                return Unit
            }
            else -> {
                NoticeCenter.current.value = null
                return Unit
            }
        }
    }

    companion object {
        /**
         * Each field is a shared instance with arity 0. The second argument is the kind that
         * invoke switches on, so changing a field's number changes what that name does.
         */
        @JvmField val RUN_PENDING_CALLBACK = BackgroundTask(0, 0)
        @JvmField val CLEAR_CAMERA_STATUS = BackgroundTask(0, 1)
        @JvmField val NO_REDIRECT_CLIENT = BackgroundTask(0, 2)
        @JvmField val DELAYED_LIGHTS_UPDATE = BackgroundTask(0, 3)
        @JvmField val CHECK_CONNECTIVITY = BackgroundTask(0, 4)
        @JvmField val CONNECTIVITY_RESULT = BackgroundTask(0, 5)
        @JvmField val FETCH_LATEST_UPDATE = BackgroundTask(0, 6)
        @JvmField val LATEST_UPDATE_RESULT = BackgroundTask(0, 7)
        @JvmField val NO_OP = BackgroundTask(0, 8)
        @JvmField val RESET_ACTIVE = BackgroundTask(0, 9)
        @JvmField val LONG_TIMEOUT_CLIENT = BackgroundTask(0, 10)
        @JvmField val MEDIUM_TIMEOUT_CLIENT = BackgroundTask(0, 11)
        @JvmField val CLEAR_FREE_TV_SELECTION = BackgroundTask(0, 12)
        @JvmField val IGNORE = BackgroundTask(0, 13)
        @JvmField val SKIP = BackgroundTask(0, 14)
        @JvmField val SHORT_TIMEOUT_CLIENT = BackgroundTask(0, 15)
        @JvmField val DO_NOTHING = BackgroundTask(0, 16)
        @JvmField val RESET_TIMESTAMP = BackgroundTask(0, 17)
        @JvmField val REFRESH_PHONE = BackgroundTask(0, 18)
        @JvmField val NOTHING = BackgroundTask(0, 19)
        @JvmField val EMPTY_SET = BackgroundTask(0, 20)
        @JvmField val CURRENT_TIME = BackgroundTask(0, 21)
        @JvmField val NONE = BackgroundTask(0, 22)
        @JvmField val MIRRORING_STOPPED = BackgroundTask(0, 23)
        @JvmField val DEFAULT_CLIENT = BackgroundTask(0, 24)
        @JvmField val IDLE = BackgroundTask(0, 25)
        @JvmField val NO_ACTION = BackgroundTask(0, 26)
        @JvmField val REFRESH_PHONE_CONTROLLER = BackgroundTask(0, 27)
        @JvmField val CLEAR_MESSAGE = BackgroundTask(0, 28)
        @JvmField val DISMISS_MESSAGE = BackgroundTask(0, 29)
    }
}
