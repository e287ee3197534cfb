package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/**
 * The new-story form ("Tell me a new story" on the Stories tab): the hero's kind as chips
 * ([Choices.all], StoryChip), the hero's name and what the story is about. "Write it" runs
 * StateAction's sign-in kind: SignInCoroutine hands the three to [AppScope], which has the
 * storyteller [ai] plan the story, saves it and passes it to [onWritten] to be opened; the line it
 * returns, or the storyteller's error, is shown under the fields. Close runs [onClose].
 */
@Composable
fun NewStoryForm(ai: AiConfig, onWritten: (Story) -> Unit, onClose: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val kind = remember { mutableIntStateOf(0) }
    val name = remember { mutableStateOf("") }
    val topic = remember { mutableStateOf("") }
    val result = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    val write = StateAction(scope, busy, result, AppScope(ai, context, onWritten), kind, name, topic)
    Dialog(onDismissRequest = onClose) {
        Column(
            Modifier.width(600.dp)
                .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                .padding(22.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text("Tell me a new story", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Medium)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                itemsIndexed(Choices.all) { index, choice ->
                    StoryChip(choice, kind.intValue == index, Modifier) { kind.intValue = index }
                }
            }
            ShareTextField(name, "The hero's name (Little Bear if empty)")
            ShareTextField(topic, "What is the story about?")
            // While a plan is being written a second press starts no second one.
            DialogButton("Write it") { if (!busy.value) write() }
            if (busy.value) Text("Writing the story\u2026", color = AppTheme.colors().secondaryText, fontSize = 15.sp)
            result.value?.let { Text(it, color = Color.White, fontSize = 15.sp) }
            DialogButton("Close", onClose)
        }
    }
}
