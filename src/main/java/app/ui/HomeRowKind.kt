package app.ui

/**
 * What a row of the home page shows, as offered by the home layout editor: [label] is the row's
 * emoji, [title] its name and [value] a line on what it holds. A row shows nothing while its source
 * is empty.
 */
enum class HomeRowKind(val label: String, val title: String, val value: String) {
    Continue("▶️", "Continue", "Carry on with what was playing"),
    Scenes("🎬", "Scenes", "The smart home scenes"),
    Notifications("🔔", "Notifications", "The latest notifications"),
    OnNow("📺", "On now", "What is on the live channels now"),
    Watchlist("🕒", "Watch later", "Titles kept to watch later"),
    Games("🎮", "Recently played", "The games played last"),
    Buttons("🔘", "Buttons", "The home's own buttons"),
    Apps("📱", "Apps", "The apps on Home, five to a page"),
}
