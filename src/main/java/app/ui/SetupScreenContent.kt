/*
 * Draws one of three setup cards as a composable lambda, chosen by the variant set at
 * construction: a scrollable recovery-code card, a network-share form, or a USB folder picker.
 * Each card emits a Column layout node by hand through the composer, then fills it with texts,
 * hint text fields and buttons. Most handlers are remembered across recompositions. Five
 * MutableState slots are read and written by the fields and actions; the other four slots change
 * meaning per variant, and each constructor orders its arguments the way invoke later casts them
 * back.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)
package app.ui

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import callbacks.ForwardingAction
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.text.input.ImeAction
import app.ui.GuideParser2.withFocusGroup
import androidx.compose.runtime.Composable

/**
 * Content of three setup cards, picked by [variant]: 0 shows the recovery code,
 * 1 edits a network share and 2 picks a folder on a USB drive.
 */
class SetupScreenContent private constructor(
    val variant: Int,
    val text: Any?,
    val onChange: Any?,
    val session: Any?,
    val onClick: Any?,
    val nameState: MutableState<*>,
    val hostState: MutableState<*>,
    val folderState: MutableState<*>,
    val usernameState: MutableState<*>,
    val passwordState: MutableState<*>,
    val errorState: Any?
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    /**
     * Variant 1 stores title in text, onSave in onChange, store in session and onCancel in
     * onClick; errorState holds the message shown under the fields.
     */
    constructor(
        title: String,
        onSave: Function1<*, *>,
        store: NetShare?,
        onCancel: Function0<*>,
        nameState: MutableState<*>,
        hostState: MutableState<*>,
        folderState: MutableState<*>,
        usernameState: MutableState<*>,
        passwordState: MutableState<*>,
        errorState: MutableState<*>
    ) : this(1, title, onSave, store, onCancel, nameState, hostState, folderState, usernameState, passwordState, errorState)

    /**
     * Variant 0 stores code in text, store in onChange, scope in session and notifier in onClick;
     * hostState holds the typed email, passwordState a Boolean for the server copy, and errorState
     * the typed older code.
     */
    constructor(
        code: String,
        nameState: MutableState<*>,
        hostState: MutableState<*>,
        store: ApiRoutes,
        scope: CoroutineScope,
        folderState: MutableState<*>,
        notifier: Preferences,
        usernameState: MutableState<*>,
        passwordState: MutableState<*>,
        errorState: MutableState<*>
    ) : this(0, code, store, scope, notifier, nameState, hostState, folderState, usernameState, passwordState, errorState)

    /**
     * Variant 2 stores source in text, context in onChange, scope in session and notifier in
     * onClick, and it keeps onSaved in the errorState slot.
     */
    constructor(
        nameState: MutableState<*>,
        source: LauncherSettings,
        hostState: MutableState<*>,
        onSaved: Function1<*, *>,
        context: Context,
        notifier: Preferences,
        folderState: MutableState<*>,
        scope: CoroutineScope,
        usernameState: MutableState<*>,
        passwordState: MutableState<*>
    ) : this(2, source, context, scope, notifier, nameState, hostState, folderState, usernameState, passwordState, onSaved)

    /**
     * Every branch casts slots back to the types its constructor put in; a slot holding the wrong
     * type throws ClassCastException during composition.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // Composer.Empty marks a slot with nothing remembered yet, and each remember block below
        // compares against it so it builds its handler only on the first pass.
        val empty = Composer.Empty
        when (variant) {
            0 -> {
                // The card is skipped only when changed masked with 11 equals 2 and the composer
                // allows skipping; e.g. changed 2 or 6 both mask to 2 and may skip, while changed
                // 0 masks to 0 and always recomposes.
                if ((changed and 11) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The card is 560 dp wide with 22 dp rounded corners, and the same 22 dp is
                    // reused below as inner padding.
                    val cardWidth = Modifier.width(560.dp)
                    val cardColor = AppTheme.colors().surface
                    val cornerRadius = 22.dp
                    val cardBackground = cardWidth.background(cardColor, RoundedCornerShape(cornerRadius))
                    val titleColor = Color.White
                    lateinit var scrollState: ScrollState
                    // The scroll state is assigned through composer.call, and lateinit makes
                    // reading it before that assignment throw instead of silently using a default.
                    composer.call { scrollState = rememberScrollState() }
                    // The border is white at 22% alpha and matches the background's corner shape;
                    // because verticalScroll comes after padding, the padding stays fixed while
                    // the content inside it scrolls.
                    val columnModifier = cardBackground.border(1.dp, titleColor.copy(alpha = 0.22f), RoundedCornerShape(cornerRadius)).padding(cornerRadius).verticalScroll(scrollState)
                    val arrangement = Arrangement.spacedBy(8.dp)
                    // Column layout node, written out the way it is inlined.
                    composer.startReplaceableGroup(-483455358)
                    lateinit var measurePolicy: MeasurePolicy
                    // Children are stacked top to bottom, aligned to the start edge, 8 dp apart.
                    composer.call { measurePolicy = columnMeasurePolicy(arrangement, Alignment.Start) }
                    composer.startReplaceableGroup(-1323940314)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val factory = ComposeUiNode.Constructor
                    val materialized = materializerOf(columnModifier)
                    // Composition stops through invalidApplier unless the composer has an applier,
                    // because the node creation below relies on it.
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    // On the first composition a new node is built from the factory; on later
                    // passes the node already in this slot is reused.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // The measure policy and the current composition locals are written into the
                    // node through Updater on every pass.
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is applied only when inserting or when it differs from the
                    // remembered copy, and it is remembered first so the next pass can compare
                    // against it.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        composer.updateRememberedValue(compoundKeyHash)
                        composer.apply(compoundKeyHash, setCompositeKeyHash)
                    }
                    (materialized as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit)(SkippableUpdater(composer), composer, 0)
                    // Every child of the column sits inside this group, which is closed before
                    // endNode.
                    composer.startReplaceableGroup(2058660585)
                    composer.call { Text("Recovery code", color = titleColor, fontSize = 20.sp, fontWeight = FontWeight.Medium) }
                    val codeColor = AppTheme.colors().accent
                    val codeSize = 24.sp
                    val codeWeight = FontWeight.SemiBold
                    // The code itself uses the accent colour at 24 sp, semibold, below the white
                    // title.
                    composer.call { Text(text as String, color = codeColor, fontSize = codeSize, fontWeight = codeWeight) }
                    composer.call { Text("This opens this TV's online backup. Write it down and keep it private: after a factory reset, nothing else gets the backup back.", color = AppTheme.colors().secondaryText, fontSize = 15.sp) }
                    // The icon button's modifier comes from withFocusGroup, run as a composable
                    // lambda with this composer.
                    val buttonModifier = (@Composable { Modifier.withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0)
                    composer.startReplaceableGroup(-1252808619)
                    // The icon button handler is a StateAction on nameState, built on the first
                    // pass and then reused from the slot table.
                    var iconAction = composer.rememberedValue()
                    val nameState = this.nameState
                    if (iconAction === empty) {
                        iconAction = StateAction(nameState, 17)
                        composer.updateRememberedValue(iconAction)
                    }
                    composer.endReplaceableGroup()
                    Buttons.iconButton(buttonModifier, iconAction as () -> Unit, composer, 390)
                    val hostState = this.hostState
                    // hostState holds the email the user types; its change handler is a
                    // StateUpdater remembered the same way.
                    val email = hostState.value as String
                    composer.startReplaceableGroup(-1252806887)
                    var onEmailChange = composer.rememberedValue()
                    if (onEmailChange === empty) {
                        onEmailChange = StateUpdater(hostState as MutableState<Any?>, 6)
                        composer.updateRememberedValue(onEmailChange)
                    }
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.hintTextField(email, onEmailChange as (String) -> Unit, "Email it to yourself: type your email address",
                        Modifier.fillMaxWidth(1.0f), imeAction = ImeAction.Done) }
                    val scope = session as CoroutineScope
                    val store = onChange as ApiRoutes
                    val folderState = this.folderState
                    val notifier = onClick as Preferences
                    val usernameState = this.usernameState
                    // The email button and the server-copy toggle each get a new
                    // RecoveryCodeAction on every pass; they differ only in the state passed first
                    // and the trailing 0 or 1.
                    Buttons.textButton("Email me the code",
                        RecoveryCodeAction(hostState, store, scope, folderState, notifier, usernameState, 0), composer, 6)
                    composer.call { Text("Optional: keep a copy of this code, in plain form, next to your backup on the Relaybox server, where the person who runs Relaybox can see it. Off by default; turning it off deletes it.", color = AppTheme.colors().secondaryText, fontSize = 14.sp) }
                    val passwordState = this.passwordState
                    // The label follows the Boolean in passwordState; e.g. true shows the "On
                    // (turn off)" text.
                    Buttons.textButton(
                        if (passwordState.value as Boolean)
                            "Copy of the code kept on the server: On (turn off)"
                        else
                            "Keep a copy of the code on the server: Off (turn on)",
                        RecoveryCodeAction(passwordState, store, scope, folderState, notifier, usernameState, 1), composer, 0)
                    // errorState here holds a previously used code the user types; it feeds both
                    // the field below and the "Use the typed code" action.
                    val typedCodeState = errorState as MutableState<*>
                    val typedCode = typedCodeState.value as String
                    composer.startReplaceableGroup(-1252779068)
                    var onTypedCodeChange = composer.rememberedValue()
                    if (onTypedCodeChange === empty) {
                        onTypedCodeChange = StateUpdater(typedCodeState as MutableState<Any?>, 7)
                        composer.updateRememberedValue(onTypedCodeChange)
                    }
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.hintTextField(typedCode, onTypedCodeChange as (String) -> Unit, "Had a different code before? Type it here",
                        Modifier.fillMaxWidth(1.0f), imeAction = ImeAction.Done) }
                    // This StateAction receives the typed code state, nameState, the store, scope,
                    // folder state, notifier and username state; it is rebuilt on every pass.
                    Buttons.textButton("Use the typed code",
                        StateAction(typedCodeState, nameState, store, scope, folderState, notifier, usernameState),
                        composer, 6)
                    // Groups close in the reverse order they opened: children, node, layout group,
                    // column group. Every start must pair with an end, or later passes read the
                    // wrong slots.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
            }
            1 -> {
                // This uses the same skip test as the recovery card.
                if ((changed and 11) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The card frame matches the recovery card, but it is 600 dp wide and does not
                    // scroll.
                    val cardWidth = Modifier.width(600.dp)
                    val cardColor = AppTheme.colors().surface
                    val cornerRadius = 22.dp
                    val cardBackground = cardWidth.background(cardColor, RoundedCornerShape(cornerRadius))
                    val titleColor = Color.White
                    val columnModifier = cardBackground.border(1.dp, titleColor.copy(alpha = 0.22f), RoundedCornerShape(cornerRadius)).padding(cornerRadius)
                    val arrangement = Arrangement.spacedBy(8.dp)
                    // Column layout node, written out the way it is inlined.
                    composer.startReplaceableGroup(-483455358)
                    lateinit var measurePolicy: MeasurePolicy
                    composer.call { measurePolicy = columnMeasurePolicy(arrangement, Alignment.Start) }
                    composer.startReplaceableGroup(-1323940314)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val factory = ComposeUiNode.Constructor
                    val materialized = materializerOf(columnModifier)
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        composer.updateRememberedValue(compoundKeyHash)
                        composer.apply(compoundKeyHash, setCompositeKeyHash)
                    }
                    (materialized as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit)(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    val titleSize = 20.sp
                    val titleWeight = FontWeight.Medium
                    // The title comes from the text slot and is drawn at the 20 sp medium style of
                    // the other cards.
                    composer.call { Text(text as String, color = titleColor, fontSize = titleSize, fontWeight = titleWeight) }
                    val nameState = this.nameState
                    val name = nameState.value as String
                    composer.startReplaceableGroup(-1782931766)
                    // Each field's change handler is a TextFieldUpdater on that field's own state,
                    // remembered once; the number passed with it differs per field.
                    var onNameChange = composer.rememberedValue()
                    if (onNameChange === empty) {
                        onNameChange = TextFieldUpdater(nameState, 4)
                        composer.updateRememberedValue(onNameChange)
                    }
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.hintTextField(name, onNameChange as (String) -> Unit, "Name, e.g. Films",
                        Modifier.fillMaxWidth(1.0f)) }
                    val hostState = this.hostState
                    // hostState here holds the share's address, unlike the recovery card, where it
                    // holds an email.
                    val host = hostState.value as String
                    composer.startReplaceableGroup(-1782928950)
                    var onHostChange = composer.rememberedValue()
                    if (onHostChange === empty) {
                        onHostChange = TextFieldUpdater(hostState, 5)
                        composer.updateRememberedValue(onHostChange)
                    }
                    composer.endReplaceableGroup()
                    // Only the address field goes through withFocusGroup.
                    composer.call { GuideParser2.hintTextField(host, onHostChange as (String) -> Unit, "NAS or PC address, e.g. 192.168.0.30",
                        Modifier.fillMaxWidth(1.0f).withFocusGroup()) }
                    val folderState = this.folderState
                    val folder = folderState.value as String
                    composer.startReplaceableGroup(-1782925110)
                    var onFolderChange = composer.rememberedValue()
                    if (onFolderChange === empty) {
                        onFolderChange = TextFieldUpdater(folderState, 6)
                        composer.updateRememberedValue(onFolderChange)
                    }
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.hintTextField(folder, onFolderChange as (String) -> Unit, "Shared folder, e.g. Films or Media/Movies",
                        Modifier.fillMaxWidth(1.0f)) }
                    val usernameState = this.usernameState
                    val username = usernameState.value as String
                    composer.startReplaceableGroup(-1782921494)
                    var onUsernameChange = composer.rememberedValue()
                    if (onUsernameChange === empty) {
                        onUsernameChange = TextFieldUpdater(usernameState, 7)
                        composer.updateRememberedValue(onUsernameChange)
                    }
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.hintTextField(username, onUsernameChange as (String) -> Unit, "Username (leave empty for guest)",
                        Modifier.fillMaxWidth(1.0f)) }
                    val passwordState = this.passwordState
                    // The password field is the only one given true as an extra argument, and Done
                    // as its IME action.
                    val password = passwordState.value as String
                    composer.startReplaceableGroup(-1782918034)
                    var onPasswordChange = composer.rememberedValue()
                    if (onPasswordChange === empty) {
                        onPasswordChange = TextFieldUpdater(passwordState, 8)
                        composer.updateRememberedValue(onPasswordChange)
                    }
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.hintTextField(password, onPasswordChange as (String) -> Unit, "Password",
                        Modifier.fillMaxWidth(1.0f), true, ImeAction.Done) }
                    val errorState = this.errorState as MutableState<*>
                    // The error text appears only while errorState holds a non-null String. Its
                    // group is started and ended either way, so the slot layout matches with or
                    // without the message.
                    val error = errorState.value as String?
                    composer.startReplaceableGroup(-1782914214)
                    if (error != null) {
                        composer.call { Text(error, color = Color(0xFFFF8A8A), fontSize = 15.sp) }
                    }
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(-1782911193)
                    val onSave = onChange as Function1<*, *>
                    val store = session as NetShare?
                    val onCancel = onClick as Function0<*>
                    // The save handler is rebuilt when onSave, store or onCancel changed.
                    // Non-short-circuit "or" makes all three changed calls run on every pass,
                    // keeping the composer's slot reads in the same order.
                    val saveInvalid = composer.changed(onSave) or composer.changed(store) or composer.changed(onCancel)
                    var saveAction = composer.rememberedValue()
                    if (saveInvalid || saveAction === empty) {
                        // SaveShareAction gets both callbacks, the store and all five field
                        // states.
                        saveAction = SaveShareAction(onSave, store, onCancel, hostState, folderState, errorState,
                            usernameState, nameState, passwordState)
                        composer.updateRememberedValue(saveAction)
                    }
                    composer.endReplaceableGroup()
                    // The Save button runs whatever save action is currently remembered in the
                    // slot above.
                    MenuButtons.emojiButton("Save", "\ud83d\udcbe", null, null, null, saveAction as () -> Unit, composer, 54, 28)
                    composer.startReplaceableGroup(-1782909684)
                    // The cancel handler depends only on onCancel, so it is rebuilt only when that
                    // callback changes.
                    val cancelInvalid = composer.changed(onCancel)
                    var cancelAction = composer.rememberedValue()
                    if (cancelInvalid || cancelAction === empty) {
                        cancelAction = ForwardingAction(3, onCancel)
                        composer.updateRememberedValue(cancelAction)
                    }
                    composer.endReplaceableGroup()
                    MenuButtons.emojiButton("Cancel", "\u21a9\ufe0f", null, null, null, cancelAction as () -> Unit, composer, 54, 28)
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
            }
            else -> {
                // The USB card uses the same skip test as the other two cards.
                if ((changed and 11) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val cardWidth = Modifier.width(600.dp)
                    val cardColor = AppTheme.colors().surface
                    val cornerRadius = 22.dp
                    // This card has no border and no scrolling: only 600 dp width, surface
                    // background, rounded corners and padding.
                    val columnModifier = cardWidth.background(cardColor, RoundedCornerShape(cornerRadius)).padding(cornerRadius)
                    val arrangement = Arrangement.spacedBy(8.dp)
                    // Column layout node, written out the way it is inlined.
                    composer.startReplaceableGroup(-483455358)
                    lateinit var measurePolicy: MeasurePolicy
                    composer.call { measurePolicy = columnMeasurePolicy(arrangement, Alignment.Start) }
                    composer.startReplaceableGroup(-1323940314)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val factory = ComposeUiNode.Constructor
                    val materialized = materializerOf(columnModifier)
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        composer.updateRememberedValue(compoundKeyHash)
                        composer.apply(compoundKeyHash, setCompositeKeyHash)
                    }
                    (materialized as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit)(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    composer.call { Text("Folder on the USB drive", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Medium) }
                    val nameState = this.nameState
                    // nameState holds the folder path; the hint says an empty path means the top
                    // of the drive.
                    val path = nameState.value as String
                    composer.startReplaceableGroup(1705037047)
                    var onPathChange = composer.rememberedValue()
                    if (onPathChange === empty) {
                        onPathChange = TextFieldUpdater(nameState, 20)
                        composer.updateRememberedValue(onPathChange)
                    }
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.hintTextField(path, onPathChange as (String) -> Unit, "e.g. Games/Retro (empty is the top)",
                        Modifier.width(560.dp).withFocusGroup(), imeAction = ImeAction.Done) }
                    val scope = session as CoroutineScope
                    val source = text as LauncherSettings
                    val hostState = this.hostState
                    val onSaved = errorState as Function1<*, *>
                    val context = onChange as Context
                    val notifier = onClick as Preferences
                    val folderState = this.folderState
                    val usernameState = this.usernameState
                    val passwordState = this.passwordState
                    // UsbConnectAction is built anew on every pass from the path state, source,
                    // callbacks, context, notifier, scope and the other states; it is not stored
                    // in a remembered slot.
                    val saveAction = UsbConnectAction(nameState as MutableState<Any?>, source, hostState as MutableState<Any?>, onSaved as (Any?) -> Any?, context, notifier,
                        folderState as MutableState<Any?>, scope, usernameState as MutableState<Any?>, passwordState)
                    val saveItem = ActionItem("\ud83d\udcbe", "Save", saveAction)
                    composer.startReplaceableGroup(1705047388)
                    var cancelAction = composer.rememberedValue()
                    if (cancelAction === empty) {
                        // The cancel action is a CancelAction on passwordState, created once and
                        // kept in the slot table.
                        cancelAction = CancelAction(passwordState, 0)
                        composer.updateRememberedValue(cancelAction)
                    }
                    composer.endReplaceableGroup()
                    // The action bar gets Save first, then Cancel, in that order.
                    composer.call { actionBar(arrayOf(saveItem, ActionItem("\u2716", "Cancel", cancelAction as () -> Unit))) }
                    // As in the other cards, the children group, node, layout group and column
                    // group close in reverse order of opening.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
            }
        }
    }
}
