/*
 * Shows one camera text field picked by index and writes each typed value into state, with any
 * index other than 0 or 1, negative ones included, giving the password field. The focus group sits
 * on the address field while the camera has no host and on the user name field once it has one, so
 * exactly one of the two carries it.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import app.ui.GuideParser2.withFocusGroup
import app.ui.GuideParser2.hintTextField

/**
 * Ét af kameraets felter efter [index]: adresse, brugernavn eller adgangskode.
 */
@Composable
fun LazyItemScope.CameraFieldsItem(camera: CameraConfig2, state: MutableState<String>, index: Int) {
    when (index) {
        // remember with no keys keeps the first lambda across recompositions.
        0 -> hintTextField(
            state.value,
            remember<(String) -> Unit> { { state.value = it } },
            "Camera's address, for example 192.168.0.60",
            modifier = if (camera.host.isEmpty()) Modifier.fillMaxWidth().withFocusGroup() else Modifier.fillMaxWidth(),
        )

        1 -> hintTextField(
            state.value,
            remember<(String) -> Unit> { { state.value = it } },
            "Camera user name",
            modifier = if (camera.host.isNotEmpty()) Modifier.fillMaxWidth().withFocusGroup() else Modifier.fillMaxWidth(),
        )

        else -> hintTextField(
            state.value,
            remember<(String) -> Unit> { { state.value = it } },
            if (camera.id.isNotEmpty()) "Password saved. Type to change it" else "Camera password",
            isPassword = true,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
