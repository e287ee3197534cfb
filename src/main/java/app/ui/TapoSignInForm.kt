package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.sp
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.withFocusGroup

/** The Tapo sign-in form of the lights screen. An empty password keeps the saved one. */
@Composable
fun TapoSignInForm(
    email: MutableState<String>,
    password: MutableState<String>,
    tapo: MutableState<TapoConfig>,
    prefs: Preferences,
    signingIn: MutableState<Boolean>,
    feedback: MutableState<String>,
) {
    Text(
        text = "The same email and password as the Tapo app on your phone. They are used to talk to your lights over your home network.",
        color = AppTheme.colors().secondaryText,
        fontSize = 15.sp,
    )
    GuideParser2.hintTextField(email.value, { email.value = it }, "Tapo email", Modifier.fillMaxWidth().withFocusGroup())
    GuideParser2.hintTextField(
        password.value,
        { password.value = it },
        if (tapo.value.password.isNotEmpty()) "Password saved. Type to change it" else "Tapo password",
        Modifier.fillMaxWidth(),
        true,
        ImeAction.Done,
    )
    optionCard("Save", null, Modifier.fillMaxWidth(), onClick = {
        tapo.value = tapo.value.copy(
            email = email.value.trim(),
            password = password.value.ifEmpty { tapo.value.password },
        )
        prefs.setTapoConfig(tapo.value)
        ActivityBridge.onRefresh?.invoke()
        feedback.value = "Tapo sign-in saved."
        signingIn.value = false
    })
    optionCard("Cancel", null, Modifier.fillMaxWidth(), onClick = { signingIn.value = false })
}
