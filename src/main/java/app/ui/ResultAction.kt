/*
 * Switches between two exclusive camera states when invoked. With i equal to 0 it puts the given
 * config into l2 and clears l1. Any other i copies the config into l1 and clears l2, so exactly
 * one of the two states is non-null afterwards.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class ResultAction(
    private val cameraConfig: CameraConfig,
    private val l1: MutableState<CameraConfig2?>,
    private val l2: MutableState<CameraConfig?>,
    private val i: Int,
    ) : Lambda<Unit>(0), Function0<Unit> {

        override fun invoke() {
            when (i) {
                0 -> {
                    l1.value = null
                    l2.value = cameraConfig
                }
                else -> {
                    // Only the name, host, user and password are copied into the new object; i
                    // never changes after construction.
                    val cameraConfig1 = CameraConfig2(
                        cameraConfig.cameraName,
                        cameraConfig.host,
                        cameraConfig.user,
                        cameraConfig.password
                    )
                    l1.value = cameraConfig1
                    l2.value = null
                }
            }
        }
    }
