/*
 * Routes each broadcast to one of three handlers chosen by `kind`, casting `target` to the type
 * that handler expects. Kind 0 has a `MainActivity` reload its settings and then passes a
 * `MainActivityTask` to `kotlin.concurrent.thread`. Kind 1 reads the active network
 * through `ConnectivityManager`, reduces it to a small integer code and hands it to `NetworkTypeObserver.updateNetworkType`.
 * For code 5, when `Util.SDK_INT` is at least 31, it goes through a telephony callback instead. Any
 * other kind forwards the intent to a `AudioCapabilitiesReceiver`.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.audio.AudioCapabilities
import androidx.media3.exoplayer.audio.AudioCapabilitiesReceiver
import com.bribenex.tvlauncher.MainActivity
import kotlin.concurrent.thread

/**
 * `target` has no fixed type and each kind casts it differently, so a mismatched `target` and
 * `kind` pair only fails, with `ClassCastException`, on the first broadcast received.
 */
internal class NetworkReceiver(private val target: Any, private val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                activity.reloadFromPrefs()
                thread(block = MainActivityTask(activity, 9))
            }
            1 -> {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                // Network type code handed to the observer; 0 when it cannot be read
                var networkType = 0
                if (cm != null) {
                    // The label lets the `SecurityException` path leave the block early, which
                    // keeps `networkType` at 0, the code for "could not read".
                    run grade@{
                        // `activeNetworkInfo` throws `SecurityException` when the app lacks
                        // permission to read network state.
                        val netInfo = try {
                            cm.activeNetworkInfo
                        } catch (e: SecurityException) {
                            return@grade
                        }
                        // No active network, or one that is not connected, gives 1. This keeps
                        // "offline" apart from 0, "unknown".
                        networkType = if (netInfo == null || !netInfo.isConnected) {
                            1
                        } else {
                            // Transport picks the code. Wi-Fi gives 2, WiMAX 5 and Ethernet 7.
                            // Mobile types are refined by subtype. Any other transport, such as
                            // Bluetooth or VPN, gives 8.
                            when (netInfo.type) {
                                ConnectivityManager.TYPE_WIFI -> 2
                                ConnectivityManager.TYPE_WIMAX -> 5
                                ConnectivityManager.TYPE_ETHERNET -> 7
                                ConnectivityManager.TYPE_MOBILE,
                                ConnectivityManager.TYPE_MOBILE_DUN,
                                ConnectivityManager.TYPE_MOBILE_HIPRI -> when (netInfo.subtype) {
                                    TelephonyManager.NETWORK_TYPE_GPRS,
                                    TelephonyManager.NETWORK_TYPE_EDGE,
                                    TelephonyManager.NETWORK_TYPE_CDMA,
                                    TelephonyManager.NETWORK_TYPE_1xRTT,
                                    TelephonyManager.NETWORK_TYPE_IDEN -> 3
                                    TelephonyManager.NETWORK_TYPE_UMTS,
                                    TelephonyManager.NETWORK_TYPE_EVDO_0,
                                    TelephonyManager.NETWORK_TYPE_EVDO_A,
                                    TelephonyManager.NETWORK_TYPE_HSDPA,
                                    TelephonyManager.NETWORK_TYPE_HSUPA,
                                    TelephonyManager.NETWORK_TYPE_HSPA,
                                    TelephonyManager.NETWORK_TYPE_EVDO_B,
                                    TelephonyManager.NETWORK_TYPE_EHRPD,
                                    TelephonyManager.NETWORK_TYPE_HSPAP,
                                    TelephonyManager.NETWORK_TYPE_TD_SCDMA -> 4
                                    TelephonyManager.NETWORK_TYPE_LTE -> 5
                                    TelephonyManager.NETWORK_TYPE_IWLAN -> 2
                                    // NR gives 0 while `Util.SDK_INT` is below 29 and 9 from then
                                    // on.
                                    TelephonyManager.NETWORK_TYPE_NR -> if (Util.SDK_INT < 29) 0 else 9
                                    else -> 6
                                }
                                else -> 8
                            }
                        }
                    }
                }
                val observer = target as NetworkTypeObserver
                // Code 5 comes from both LTE and WiMAX, so either one takes the callback path.
                if (Util.SDK_INT >= 31 && networkType == 5) {
                    // On Android 12+ a callback tells 4G apart from 5G
                    try {
                        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val callback = NetworkTypeObserver.Api31.DisplayInfoCallback(observer)
                        tm.registerTelephonyCallback(context.mainExecutor, callback)
                        tm.unregisterTelephonyCallback(callback)
                    } catch (e: RuntimeException) {
                        // Any `RuntimeException` from the telephony calls falls back to reporting
                        // plain code 5.
                        observer.updateNetworkType(5)
                    }
                } else {
                    observer.updateNetworkType(networkType)
                }
            }
            else -> {
                // The sticky intent replayed at registration time is skipped, so only broadcasts
                // sent after registering reach the receiver.
                if (!isInitialStickyBroadcast) {
                    val receiver = target as AudioCapabilitiesReceiver
                    receiver.onNewAudioCapabilities(AudioCapabilities.getCapabilitiesInternal(context, intent, receiver.audioAttributes, receiver.routedDevice))
                }
            }
        }
    }
}
