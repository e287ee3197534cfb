/*
 * Draws one LazyColumn item. Kind 0 lists the stored scenes as buttons under a SCENES title, and
 * pressing OK on one goes through PinOrPickHandler to onSelect. Any other kind shows
 * GuideParser2.RefreshSection with the same callback. The top-level SceneListItem function draws
 * the kind 0 row for lists that are not lazy.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.platform.LocalContext
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

class SceneListItem(private val kind: Int, private val onSelect: (String) -> Unit) :
    Lambda<Unit>(3), Function3<LazyItemScope, Composer?, Int, Unit> {

    override fun invoke(scope: LazyItemScope, composer: Composer?, changed: Int) {
        composer!!.call { when (kind) {
            0 -> {
                // Read during composition, because LocalContext is only available there;
                // PinOrPickHandler needs it.
                val context = LocalContext.current
                val scenes = SceneStore.getScenes()
                val homeButtons = ArrayList<HomeButton>(scenes.size)
                for (scene in scenes) {
                    homeButtons.add(
                        HomeButton(
                            id = scene.id,
                            name = scene.name,
                            icon = scene.icon,
                            url = "http://scene",
                            method = "GET",
                            body = "",
                        )
                    )
                }
                showButtons(
                    items = homeButtons,
                    onClick = PinOrPickHandler(
                        context = context,
                        onSelect = onSelect,
                    ),
                    title = "🎬  SCENES",
                )
            }

            else -> {
                // Other kinds pass onSelect straight to the refresh section.
                GuideParser2.RefreshSection(onSelect = onSelect)
            }
        } }
    }
}

/**
 * The stored scenes as a row of buttons under "SCENES", as [SceneListItem] kind 0 draws them, for a
 * list that is not a LazyColumn (the home rows). OK applies the scene and hands its home section to
 * [onSceneTapped].
 */
@androidx.compose.runtime.Composable
fun SceneListItem(onSceneTapped: (String) -> Unit) {
    val context = LocalContext.current
    // Rebuilt from SceneStore on every recomposition, as in the kind 0 branch.
    val homeButtons = SceneStore.getScenes().map { scene ->
        HomeButton(id = scene.id, name = scene.name, icon = scene.icon, url = "http://scene", method = "GET", body = "")
    }
    showButtons(items = homeButtons, onClick = PinOrPickHandler(context = context, onSelect = onSceneTapped), title = "🎬  SCENES")
}
