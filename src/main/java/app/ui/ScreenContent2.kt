/*
 * Draws one of nine Compose layouts, chosen by an integer kind that is fixed at construction. Each
 * public constructor stores its arguments in six untyped slots. invoke casts each slot back to the
 * type its branch expects, so what a slot holds depends on kind. Buttons pass the shared
 * MutableState objects, scopes and preferences to action objects, which run when a card is
 * clicked. Only the episode row reads the receiver argument, and every other layout ignores it.
 */
package app.ui

import app.guide.GuideActionLambda
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.withFocusGroup
import app.ui.GuideParser2.showText

/**
 * Content of several dialogs, windows and list rows: the camera window, adding a TV guide by
 * web address, picking a playlist file, the free-guide notice, the Home Assistant picker, an
 * episode row, the sign-in alert e-mail, the Tapo sign-in and testing or removing a device.
 */
@Suppress("UNCHECKED_CAST")
class ScreenContent2 private constructor(
    private val kind: Int, // which of the screens above is drawn
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val sixth: Any?,
) {

    /**
     * Sets kind 8 and puts the device in fourth, the scope in fifth and preferences in sixth,
     * which are the slots the final branch of invoke reads.
     */
    constructor(
        device: DeviceEntry,
        scope: CoroutineScope,
        first: MutableState<*>,
        second: MutableState<*>,
        third: MutableState<*>,
        preferences: Preferences,
    ) : this(8, first, second, third, device, scope, preferences)

    /**
     * For kind 6, the context goes to fourth, where invoke builds a Preferences from it once;
     * settings go to fifth and the change callback to sixth.
     */
    constructor(
        context: Context,
        settings: LauncherSettings,
        onChange: Function1<*, *>,
        first: MutableState<*>,
        second: MutableState<*>,
        third: MutableState<*>,
    ) : this(6, first, second, third, context, settings, onChange)

    /**
     * Serves kinds 2 and 3 using the caller's kind, with the scope in third and the subject in
     * fourth. The two branches read fifth and sixth in opposite order: kind 2 reads Preferences
     * then Context, and kind 3 reads Context then Preferences. Callers must order them to match
     * the kind, or the casts throw.
     */
    constructor(
        subject: Any?,
        first: MutableState<*>,
        scope: CoroutineScope,
        second: MutableState<*>,
        fifth: Any?,
        sixth: Any?,
        kind: Int,
    ) : this(kind, first, second, scope, subject, fifth, sixth)

    /**
     * For kind 5, episodes go to fourth and the callback to first, while the series, source, state
     * and other list go to second, third, fifth and sixth.
     */
    constructor(
        episodes: List<*>?,
        onOpen: Function1<*, *>,
        series: IptvItem,
        source: ContentRepository,
        state: MutableState<*>,
        others: List<*>,
    ) : this(5, onOpen, series, source, episodes, state, others)

    /**
     * For kind 4, the entity list is fourth, the connection fifth and preferences sixth, next to
     * the three states in first to third.
     */
    constructor(
        entities: List<*>,
        first: MutableState<*>,
        connection: HaConfig,
        preferences: Preferences,
        second: MutableState<*>,
        third: MutableState<*>,
    ) : this(4, first, second, third, entities, connection, preferences)

    /**
     * For kind 0, onClose is stored in fourth and the session in sixth, and the camera branch
     * casts them back to () -> Unit and CameraSetup.
     */
    constructor(
        onClose: () -> Unit,
        first: MutableState<*>,
        session: CameraSetup,
        second: MutableState<*>,
        third: MutableState<*>,
        fifth: MutableState<*>,
    ) : this(0, first, second, third, onClose, fifth, session)

    /**
     * For kind 1, the scope, context and preferences take fourth, fifth and sixth.
     */
    constructor(
        first: MutableState<*>,
        scope: CoroutineScope,
        second: MutableState<*>,
        third: MutableState<*>,
        context: Context,
        preferences: Preferences,
    ) : this(1, first, second, third, scope, context, preferences)

    /**
     * For kind 7, preferences sit in fourth, with MutableState values in the other five slots.
     */
    constructor(
        first: MutableState<*>,
        second: MutableState<*>,
        third: MutableState<*>,
        preferences: Preferences,
        fifth: MutableState<*>,
        sixth: MutableState<*>,
    ) : this(7, first, second, third, preferences, fifth, sixth)

    /**
     * Only kind 5 reads receiver, and it needs receiver to be an Int index into the episode list.
     */
    @Composable
    operator fun invoke(receiver: Any?) {
        // Only kind 8 sets up the device screen, but any kind other than 0 to 7 also reaches the
        // final branch, where fourth must then hold a DeviceEntry or the cast throws.
        when (kind) {
            0 -> { // camera window
                // The cast is unchecked, so a value that is not a String fails only when it is
                // read.
                val urlState = first as MutableState<String>
                // The address line is drawn only when it holds at least one character, so an empty
                // string draws nothing.
                if (urlState.value.length > 0) {
                    Text(
                        text = urlState.value,
                        color = Color(0xFF9BE3A8),
                        fontSize = 15.sp,
                    )
                }
                // The list is fixed at 300 dp tall and scrolls past that. CameraListContent gets
                // the session and the states in second, third and fifth.
                LazyColumn(
                    modifier = Modifier.height(300f.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    content = CameraListContent(
                        sixth as CameraSetup,
                        second as MutableState<*>,
                        third as MutableState<*>,
                        fifth as MutableState<*>,
                        0,
                    ),
                )
                // Close runs the callback stored in fourth directly.
                optionCard("Close", null, Modifier.fillMaxWidth(1.0f), onClick = fourth as () -> Unit)
            }
            1 -> { // add a TV guide by its web address
                showText("A TV guide shows what's on. Pick one of the free guides, or add the web address of your own XMLTV guide. Use only a guide you're allowed to use. Controly TV doesn't run or supply any guide.")
                val urlState = first as MutableState<String>
                val url = urlState.value
                // remember with no keys keeps the first setter for as long as this spot stays in
                // the composition, so a different state object passed later would not replace it.
                val onUrlChange = remember { TextSetter(urlState, 18) }
                GuideParser2.hintTextField(
                    url,
                    onUrlChange,
                    "https://...",
                    Modifier.fillMaxWidth(1.0f).withFocusGroup(),
                    imeAction = ImeAction.Done,
                )
                // This action is built again on each recomposition, unlike the remembered cancel
                // action below, so it always sees the current slots.
                optionCard(
                    "Add it",
                    null,
                    Modifier.fillMaxWidth(1.0f),
                    onClick = GuideActionLambda(
                        fourth as CoroutineScope,
                        second as MutableState<*>,
                        third as MutableState<*>,
                        fifth as Context,
                        sixth as Preferences,
                        urlState,
                        1,
                    ),
                )
                val cancelModifier = Modifier.fillMaxWidth(1.0f)
                // Cancel is remembered and acts on second, the same state passed to the add
                // action.
                val onCancel = remember { DialogAction(second as MutableState<*>, 4) }
                optionCard("Cancel", null, cancelModifier, onClick = onCancel)
            }
            2 -> { // which playlist file to use
                val files = fourth as List<*>
                // An empty list replaces the file list with a message and a single Close card.
                if (files.isEmpty()) {
                    showText("No .m3u or .m3u8 files were found. If a drive is plugged in, allow access to USB files on the Network tab first.")
                    val closeModifier = Modifier.fillMaxWidth(1.0f).withFocusGroup()
                    val onClose = remember { DialogAction(first as MutableState<*>, 6) }
                    optionCard("Close", null, closeModifier, onClick = onClose)
                } else {
                    // Each file gets its own entry, and the list is capped at 320 dp tall and
                    // scrolls beyond that.
                    LazyColumn(
                        modifier = Modifier.height(320f.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        content = PlaylistFileItems(
                            files,
                            third as CoroutineScope,
                            first as MutableState<*>,
                            second as MutableState<*>,
                            fifth as Preferences,
                            sixth as Context,
                        ),
                    )
                }
            }
            3 -> { // notice before adding a free guide
                val guide = fourth as ServerInfo
                // A null name shows as an empty line.
                showText(guide.name.orEmpty())
                showText("These free guides are run by other people. Controly TV doesn't run, check or supply them. We found nothing on their pages that clearly lets apps use them, so read the guide's own rules and only add it if you're happy that you may use it. A guide can change or stop at any time.")
                val cancelModifier = Modifier.fillMaxWidth(1.0f).withFocusGroup()
                val onCancel = remember { DialogAction(first as MutableState<*>, 21) }
                optionCard("Cancel", null, cancelModifier, onClick = onCancel)
                // The action gets the guide named above, together with the scope, both states, the
                // context and preferences.
                optionCard(
                    "I understand, add it",
                    null,
                    Modifier.fillMaxWidth(1.0f),
                    onClick = GuideActionLambda(
                        third as CoroutineScope,
                        first as MutableState<*>,
                        second as MutableState<*>,
                        fifth as Context,
                        sixth as Preferences,
                        guide,
                        3,
                    ),
                )
            }
            4 -> { // home assistant entities
                val entities = fourth as List<*>
                // The message is drawn, but the list and Save still follow, so an empty list can
                // still be saved.
                if (entities.isEmpty()) {
                    showText("Home Assistant has nothing this app can show.")
                }
                // Entities are laid out in a list 300 dp tall that scrolls past that height.
                LazyColumn(
                    modifier = Modifier.height(300f.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    content = EntityListContent(entities, first as MutableState<*>, 0),
                )
                // Save receives the same list drawn above, along with the connection, preferences
                // and all three states.
                optionCard(
                    "Save",
                    null,
                    Modifier.fillMaxWidth(1.0f),
                    onClick = GuideActionLambda(
                        fifth as HaConfig,
                        entities,
                        sixth as Preferences,
                        first as MutableState<*>,
                        second as MutableState<*>,
                        third as MutableState<*>,
                        5,
                    ),
                )
                val cancelModifier = Modifier.fillMaxWidth(1.0f)
                // Cancel is remembered and acts only on third.
                val onCancel = remember { HaDialogAction(third as MutableState<*>, 19) }
                optionCard("Cancel", null, cancelModifier, onClick = onCancel)
            }
            5 -> { // one episode row
                // The cast throws if receiver is not an Int. The index must lie within episodes,
                // and episodes must not be null, or the lookup below throws.
                val index = receiver as Int
                val episodes = fourth as List<IptvEpisode>?
                val episode = episodes!![index]
                // For season 1, number 3 and title Pilot, this gives "S1  E3   Pilot", with two
                // spaces and then three.
                val title = "S${episode.season}  E${episode.number}   ${episode.title}"
                // Only the first row gets the focus-group modifier.
                val rowModifier = if (index == 0) Modifier.withFocusGroup() else Modifier
                // Marks are looked up only while SettingsFlows.autoUpdate is true; otherwise every
                // row has no mark.
                val mark = if (SettingsFlows.autoUpdate.value) {
                    val key = "ep:" + episode.id
                    // Keys carry the "ep:" prefix, so episode id 42 is looked up as "ep:42". A key
                    // found in both sets shows the favourite icon, because that test runs first.
                    if (SettingsFlows.getFavoriteIds().contains(key)) {
                        EpisodeMarkIcons.primary
                    } else if (SettingsFlows.getHiddenIds().contains(key)) {
                        EpisodeMarkIcons.secondary
                    } else {
                        null
                    }
                } else {
                    null
                }
                // The click action is built again on each recomposition, with the episode and the
                // shared callback, series, repository, state and list.
                ListRow(
                    title,
                    false,
                    rowModifier,
                    mark,
                    null,
                    null,
                    GuideActionLambda(
                        first as Function1<*, *>,
                        episode,
                        second as IptvItem,
                        third as ContentRepository,
                        fifth as MutableState<*>,
                        sixth as List<*>,
                        7,
                    ),
                )
            }
            6 -> { // email address for sign-in alerts and its code
                // Built once from the context in fourth and reused on later recompositions.
                val preferences = remember { Preferences(fourth as Context) }
                val tick = remember { mutableStateOf(0) }
                // The refresher holds the tick state. LaunchedEffect keyed on Unit starts it once
                // when these rows enter the composition and cancels it when they leave.
                val ticker = remember { PeriodicCounterRefresher(tick) }
                LaunchedEffect(Unit, ticker)
                // This is not wrapped in remember, so it is computed again on every recomposition
                // the tick causes.
                val signedIn = LauncherUi.canSendAlerts(preferences)
                // Read so that every tick redraws these rows.
                tick.value
                // Like signedIn, this is read again on every tick.
                val codeSent = isCodeSent(preferences)
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    val settings = fifth as LauncherSettings
                    // The on/off label appears only once an address is confirmed; before that, the
                    // row asks for one.
                    val waitingText =
                        if (!signedIn) "Confirm an address first" else GuideParser2.onOffLabel(settings.emailAlerts)
                    val rowWidth = 620f
                    optionCard(
                        "Email me about outside sign-ins",
                        waitingText,
                        Modifier.width(rowWidth.dp),
                        onClick = SignInAlertAction(signedIn, sixth as Function1<*, *>, settings, 6),
                    )
                    // There are three cases: a confirmed address shows a check mark and the
                    // address, no code yet shows Not set, and a pending code shows where it was
                    // sent.
                    val statusText =
                        if (signedIn) "\u2713 ".plus(alertEmail(preferences))
                        else if (!codeSent) "Not set"
                        else "Code sent to ".plus(alertEmail(preferences))
                    // Cuts the text to 40 characters. After the 13-character "Code sent to ", 27
                    // characters of the address remain; after the 2-character check-mark prefix,
                    // 38 remain.
                    val shortStatus = statusText.take(40)
                    val emailRow = Modifier.width(rowWidth.dp)
                    // Remembered without keys, so it keeps using the first state it was given.
                    val openEmail = remember { EmailRowAction(first as MutableState<*>, 13) }
                    optionCard("Your email address", shortStatus, emailRow, onClick = openEmail)
                    // The code row depends only on codeSent, not on signedIn.
                    if (codeSent) {
                        val codeRow = Modifier.width(rowWidth.dp)
                        val openCode = remember { EmailRowAction(second as MutableState<*>, 14) }
                        optionCard("Type the code from the email", "Six digits", codeRow, onClick = openCode)
                    }
                    // Any non-null message, even an empty one, draws an error line.
                    val error = (third as MutableState<String?>).value
                    if (error != null) {
                        ErrorLine(error)
                    }
                }
            }
            7 -> { // tapo sign-in
                Text(
                    text = "The same email and password as the Tapo app on your phone. They are used to talk to your lights over your home network.",
                    color = AppTheme.colors().secondaryText,
                    fontSize = 15.sp,
                )
                val emailState = first as MutableState<String>
                val email = emailState.value
                // Both text setters are remembered without keys, so each keeps the state it first
                // received.
                val onEmailChange = remember { WindowTextSetter(emailState, 27) }
                GuideParser2.hintTextField(email, onEmailChange, "Tapo email", Modifier.fillMaxWidth(1.0f).withFocusGroup())
                val passwordState = second as MutableState<String>
                val password = passwordState.value
                val onPasswordChange = remember { WindowTextSetter(passwordState, 28) }
                // The saved config sets the password hint: a stored password of one or more
                // characters switches the hint to the saved wording. The config is also passed to
                // the Save action.
                val tapo = third as MutableState<TapoConfig>
                GuideParser2.hintTextField(
                    password,
                    onPasswordChange,
                    (if (tapo.value.password.length > 0) "Password saved. Type to change it" else "Tapo password"),
                    Modifier.fillMaxWidth(1.0f),
                    true,
                    ImeAction.Done,
                )
                // Save gets the saved config, both field states, preferences and the states in
                // fifth and sixth.
                optionCard(
                    "Save",
                    null,
                    Modifier.fillMaxWidth(1.0f),
                    onClick = GuideActionLambda(
                        tapo,
                        emailState,
                        passwordState,
                        fourth as Preferences,
                        fifth as MutableState<*>,
                        sixth as MutableState<*>,
                        10,
                    ),
                )
                val cancelModifier = Modifier.fillMaxWidth(1.0f)
                // Cancel acts on fifth, the same state that Save receives.
                val onCancel = remember { WindowAction(fifth as MutableState<*>, 7) }
                optionCard("Cancel", null, cancelModifier, onClick = onCancel)
            }
            else -> { // test or remove a saved device
                val device = fourth as DeviceEntry
                // Test gets the device, the scope from fifth and all three states.
                optionCard(
                    "Test it",
                    null,
                    Modifier.fillMaxWidth(1.0f).withFocusGroup(),
                    onClick = DeviceTestAction(
                        device,
                        fifth as CoroutineScope,
                        first as MutableState<*>,
                        second as MutableState<*>,
                        third as MutableState<*>,
                        10,
                        false,
                    ),
                )
                // Remove gets third and first, but not second or the scope.
                optionCard(
                    "Remove it",
                    null,
                    Modifier.fillMaxWidth(1.0f),
                    onClick = RemoveDeviceAction(
                        third as MutableState<*>,
                        device,
                        sixth as Preferences,
                        first as MutableState<*>,
                    ),
                )
                val cancelModifier = Modifier.fillMaxWidth(1.0f)
                // Cancel is remembered with first, the state that Test and Remove also receive.
                val onCancel = remember { WindowAction(first as MutableState<*>, 11) }
                optionCard("Cancel", null, cancelModifier, onClick = onCancel)
            }
        }
    }
}
