package app.ui

/** The settings page shown: the main list, or one of its sub-pages. */
enum class SettingsSection { Main, Ddns, Buttons, Location, Iptv, Info }
