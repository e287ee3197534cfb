/*
 * Selects a home section when invoked; Settings goes through HomeScreen2.runOrDefer with the lock
 * and unlock state, handing it a ScreenNavigateAction rather than setting selectedSection
 * directly.
 */
package app.ui

import androidx.compose.runtime.MutableState

class ScreenAction(
  val section: HomeSection,
  val selectedSection: MutableState<Any?>,
  val locked: Boolean,
  val onUnlock: (Any?) -> Any?,
  val unlockVisible: MutableState<Boolean>,
  val unlockPending: MutableState<Boolean>,
  val unlockInput: MutableState<String>,
) : Function0<Unit> {
  override fun invoke() {
    if (section === HomeSection.Settings) {
      HomeScreen2.runOrDefer(
        locked,
        onUnlock,
        unlockVisible,
        unlockPending,
        unlockInput,
        "Settings",
        ScreenNavigateAction(selectedSection, 13)
      )
    } else {
      // Every other section is set at once, whatever locked holds.
      selectedSection.value = section
    }
  }
}
