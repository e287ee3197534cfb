package app.ui

/** A light's state as it reported it: on or off, brightness (100 when not given) and model. */
data class DeviceInfo(val isOn: Boolean, val brightness: Int, val model: String)
