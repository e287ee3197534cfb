package app.ui

/** The last known state of one light; [error] is null when the last read succeeded, and [info] is kept from before when it failed. */
class LightStatus(@JvmField val info: DeviceInfo?, @JvmField val error: String?)
