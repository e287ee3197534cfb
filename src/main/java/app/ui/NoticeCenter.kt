package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** The result dialog's message; null while none is shown. */
object NoticeCenter {
    val current: MutableState<ResultMessage?> = mutableStateOf(null)

    fun show(title: String, message: String, success: Boolean) {
        current.value = ResultMessage(title, message, success)
    }
}
