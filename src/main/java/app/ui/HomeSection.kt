package app.ui

/**
 * The home tabs. HomeScreen picks each tab's screen by ordinal and the names are stored (hidden
 * tabs, profile tabs), so neither the order nor the spellings may change.
 */
enum class HomeSection(val label: String) {
    Home("Home"),
    Apps("Apps"),
    LiveTv("Live TV"),
    Cameras("Cameras"),
    Radio("Radio"),
    Web("Web"),
    Ask("Ask AI"),
    Learn("Learn"),
    Stories("Stories"),
    Games("Games"),
    Inputs("Inputs"),
    Files("Network"),
    Settings("Settings")
}
