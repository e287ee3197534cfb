/*
 * passes every argument unchanged and in the same order to ThemedContent, so both parameter lists
 * must change together.
 */
package app.ui

import androidx.compose.runtime.Composable

@Composable
fun ThemedContentLayout(
    section: HomeSection,
    controller: Profile,
    settings: LauncherSettings,
    editMode: Boolean,
    openPicker: Boolean,
    showMoods: Boolean,
    flagG: Boolean,
    jobI: () -> Unit,
    jobJ: () -> Unit,
    player: () -> Unit,
    jobL: () -> Unit,
    menu: () -> Unit,
    mode: (HomeSection) -> Unit
) {
    ThemedContent(
        section,
        controller,
        settings,
        editMode,
        openPicker,
        showMoods,
        flagG,
        jobI,
        jobJ,
        player,
        jobL,
        menu,
        mode
    )
}
