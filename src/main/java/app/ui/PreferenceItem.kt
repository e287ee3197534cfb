package app.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * The recently played games of the Games tab (TvScreenContent kind 6, under its RECENTLY PLAYED
 * header): a shelf of the games ItemsHolder keeps, newest first, each with its console's emoji. OK
 * starts one again ([launchGame]); what went wrong shows in [message].
 */
@Composable
fun PreferenceItem(prefs: Preferences, context: Context, scope: CoroutineScope, message: MutableState<String?>, kind: Int) {
    ShelfRow(null, ItemsHolder.getItems()) { play ->
        launchGame(scope, prefs, (play as GamePlay).toSearchResult(), context, message)
    }
}
