package app.ui

/** One configurable home-page button. */
data class HomeButton(
    val id: String,
    val name: String,
    val icon: String,
    val url: String,
    val method: String,
    val body: String
) : AppTrack {
    override val shelfTitle: String get() = name
    override val shelfIcon: String get() = icon

    /** The button's name, as its card in the buttons list shows it. */
    val title: String get() = name

    /** What pressing the button sends, as its card in the buttons list shows it: "POST http://...". */
    val subtitle: String get() = "$method $url"
}

/** The home buttons under [title], one card each; pressing one hands it to [onClick]. */
@androidx.compose.runtime.Composable
fun showButtons(items: List<HomeButton>, onClick: (HomeButton) -> Unit, title: String) {
    androidx.compose.foundation.layout.Column {
        GuideParser2.sectionHeader(title)
        for (button in items) {
            GuideParser2.optionCard("${button.icon}  ${button.name}", null, onClick = { onClick(button) })
        }
    }
}
