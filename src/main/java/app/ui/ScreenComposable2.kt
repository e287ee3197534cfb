/*
 * Shows a video scene by passing its arguments straight to AnimalScene.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable fun ScreenComposable2(v: Scene.Video, style: Modifier, big: Boolean) = AnimalScene(v, style, big)
