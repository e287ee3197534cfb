package app.ui

import x.T_2

class StateUpdater3(
    val info: WebSite,
    val state: T_2<Any?>,
    val mode: Int
) : Function0<Unit> {
    override fun invoke() {
        // Mode 0 stores only the site's URL; any other mode stores the whole WebSite.
        when (mode) {
            0 -> {
                val url = info.url
                HomeScreen2
                state.setValue(url)
            }
            else -> {
                WebsiteScreens
                state.setValue(info)
            }
        }
    }
}
