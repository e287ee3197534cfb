/*
 * Runs one of several one-argument actions against the same preferences, picked by kind: saving
 * launcher settings, IPTV credentials, the camera setup or the "phones_tls" string, or reading one
 * light's state. Kinds 0 and 7 run the same steps, as do kind 1 and any kind outside 0 to 7. Kind
 * 3 is the only one that asks a light for its state, and kinds 5 and 6 build a fresh kind-3
 * handler and keep only its on flag.
 */
package app.ui

import kotlin.jvm.internal.Lambda

/** One-argument callbacks bound to the launcher prefs; [kind] picks which one runs. */
class LightHandler(
    val prefs: Preferences,
    val kind: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * The argument is cast to the type the kind expects, so a wrong argument throws
     * ClassCastException. The result is Unit for the saving kinds, a LightState for kind 3 and a
     * Boolean for kinds 5 and 6.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val settings = p1 as LauncherSettings
                prefs.saveSettings(settings)
                // onRefresh runs only after the settings are saved, and is skipped when it is null.
                ActivityBridge.onRefresh?.invoke()
                Unit
            }

            1 -> {
                val cfg = p1 as IptvConfig
                prefs.setIptvCredentials(cfg)
                ActivityBridge.onRefresh?.invoke()
                Unit
            }

            2 -> {
                val s = p1 as CameraSetup
                CameraSetupStore.saveCameras(s, prefs)
                Unit
            }

            3 -> {
                val id = (p1 as PhoneItem).id
                // Tapo ids are matched by device id, so "tapo:lamp1" finds the device with id
                // "lamp1"; first() throws when no id matches.
                if (id.startsWith("tapo:")) {
                    val tapo = prefs.getTapoConfig()
                    val dev = tapo.devices.first { "tapo:${it.id}" == id }
                    val (on, br) = LightApi.getDeviceInfo(dev.serverHost, tapo.email, tapo.password)
                    LightState(id = id, on = on, brightness = br)
                } else {
                    val cfg = HaConfigStore.load(prefs)
                    // A Home Assistant id loses its "ha:" prefix, and the picked entities are
                    // narrowed to that one entity before merging, so first() throws when the
                    // entity isn't among the picked ones.
                    val entityId = id.removePrefix("ha:")
                    val sub = cfg.picked.filter { it.id == entityId }
                    val e = HomeAssistantApi.mergeEntities(cfg.copy(picked = sub)).first()
                    LightState(id = id, on = e.state == "on", brightness = e.brightness)
                }
            }

            4 -> {
                val urls = p1 as String
                prefs.saveString("phones_tls", urls)
                Unit
            }

            5 -> {
                val id = p1 as PhoneItem
                (LightHandler(prefs, 3).invoke(id) as LightState).on
            }

            6 -> {
                val id = p1 as PhoneItem
                (LightHandler(prefs, 3).invoke(id) as LightState).on
            }

            7 -> {
                val settings = p1 as LauncherSettings
                prefs.saveSettings(settings)
                ActivityBridge.onRefresh?.invoke()
                Unit
            }

            else -> {
                // Any kind outside 0 to 7, including a negative one, ends here and saves the IPTV
                // credentials.
                val cfg = p1 as IptvConfig
                prefs.setIptvCredentials(cfg)
                ActivityBridge.onRefresh?.invoke()
                Unit
            }
        }
    }
}
