/*
 * A PromptState holding the callback that receives the entered text; its string form is
 * Verify(onSubmit=...).
 */
package app.ui

data class VerifyAction(
    val onSubmit: (String) -> Unit,
) : PromptState {

    override fun toString(): String = "Verify(onSubmit=$onSubmit)"
}
