/*
 * Renders two dialog bodies from one composable function object: a rename editor for an input, and
 * a voice or typed search panel. The constructor used fixes which body runs, recorded in kind.
 * Fields that only the other constructor sets stay uninitialized and must not be read. Both bodies
 * build a Column node by hand and fill it with texts, an optional text field and buttons. Their
 * click lambdas are remembered in the composer's slot table and rebuilt only when the callbacks
 * they capture change. The MutableState holders passed in are read during composition and written
 * by the text and click handlers, so a change recomposes the dialog.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)

package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.foundation.focusGroup
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.jvm.internal.Lambda
import app.ui.GuideParser2.withFocusGroup
import androidx.compose.runtime.Composable

/**
 * Remembered values come back as Any and are cast to function types, which the compiler cannot
 * check.
 */
@Suppress("UNCHECKED_CAST")
class SearchComposable : Lambda<Unit>, Function2<Composer, Int, Unit> {
  /**
   * 0 is set by the editor constructor and 1 by the search constructor; invoke treats any value
   * other than 0 as search.
   */
  private val kind: Int
  /**
   * In editor mode this holds the input's hidden flag and picks the toggle button's label; in
   * search mode it only picks the headline icon.
   */
  private val listening: Boolean
  /**
   * Every editor button calls it after its own action. In search, Close and each match call it,
   * but "Say it again" does not.
   */
  private val onDismiss: () -> Unit
  /**
   * originalName through nameDraft are set only by the editor constructor, and reading any of them
   * in search mode throws UninitializedPropertyAccessException.
   */
  private lateinit var originalName: String
  private lateinit var onReset: () -> Unit
  private lateinit var onRename: (String) -> Unit
  private lateinit var onToggle: () -> Unit
  /**
   * The text field writes this on each change, and Save reads it trimmed.
   */
  private lateinit var nameDraft: MutableState<String>
  /**
   * matches through retry are set only by the search constructor; the editor body never reads
   * them.
   */
  private lateinit var matches: List<SearchMatch>
  private lateinit var state: MutableState<VoiceState>
  private lateinit var transcript: MutableState<String>
  private lateinit var typed: MutableState<String>
  /**
   * Only ever changed here, by adding 1 on each press of "Say it again".
   */
  private lateinit var retry: MutableState<Int>

  /**
   * The hidden argument is stored in listening.
   */
  constructor(
      originalName: String,
      onReset: () -> Unit,
      onRename: (String) -> Unit,
      onDismiss: () -> Unit,
      hidden: Boolean,
      onToggle: () -> Unit,
      nameDraft: MutableState<String>,
  ) : super(2) {
    kind = 0
    this.originalName = originalName
    this.onReset = onReset
    this.onRename = onRename
    this.onDismiss = onDismiss
    this.listening = hidden
    this.onToggle = onToggle
    this.nameDraft = nameDraft
  }

  constructor(
      listening: Boolean,
      matches: List<SearchMatch>,
      onDismiss: () -> Unit,
      state: MutableState<VoiceState>,
      transcript: MutableState<String>,
      typed: MutableState<String>,
      retry: MutableState<Int>,
  ) : super(2) {
    kind = 1
    this.listening = listening
    this.matches = matches
    this.onDismiss = onDismiss
    this.state = state
    this.transcript = transcript
    this.typed = typed
    this.retry = retry
  }

  /**
   * Passes changed through so that each body can decide whether to skip.
   */
  override fun invoke(composer: Composer, changed: Int) {
    when (kind) {
      0 -> renderEditor(composer, changed)
      else -> renderSearch(composer, changed)
    }
  }

  /** The "rename this input" dialog body. */
  private fun renderEditor(composer: Composer, changed: Int) {
    // Skips the editor when the changed bits under mask 11 equal 2 and the composer allows
    // skipping. For example, changed 2 can skip, while changed 3 cannot because bit 0 is set.
    if ((changed and 11) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
      return
    }
    // dialogModifier(true) makes the box a focus group before the size, background, border and
    // padding are applied. Padding comes last, so the 22 dp of space sits inside the border.
    val box =
        (@Composable { dialogModifier(true) } as (Composer, Int) -> Modifier)(composer, 0)
            .width(520.dp)
            .background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
            .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
            .padding(22.dp)

    // Column layout: measure policy, node and its content.
    composer.startReplaceableGroup(-483455358)
    // Children are stacked vertically, 8 dp apart and aligned to the start edge.
    val measurePolicy = (@Composable { columnMeasurePolicy(Arrangement.spacedBy(8.dp), Alignment.Start) } as (Composer, Int) -> MeasurePolicy)(composer, 0)
    composer.startReplaceableGroup(-1323940314)
    // The compound key hash and the current composition locals are captured here and written into
    // the node below.
    val keyHash = composer.compoundKeyHash
    val localMap = composer.currentCompositionLocalMap
    val factory = ComposeUiNode.Constructor
    val content = materializerOf(box)
    // invalidApplier throws, so composing this node without such an applier fails at once.
    if (composer.applier !is Applier<*>) {
      invalidApplier()
    }
    composer.startReusableNode()
    // On first composition a node is created from the factory; on recomposition the existing node
    // is reused.
    if (composer.inserting) {
      composer.createNode(factory)
    } else {
      composer.useNode()
    }
    // Updater.set writes the policy and the locals only when inserting or when the value differs
    // from the remembered one.
    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
    // The key hash follows the same rule, stored in the slot table and applied only on insert or
    // when it changed.
    if (composer.inserting || composer.rememberedValue() != keyHash) {
      composer.updateRememberedValue(keyHash)
      composer.apply(keyHash, setKeyHash)
    }
    // Applies the box modifier chain to the node just created or reused.
    composer.call { content(SkippableUpdater<ComposeUiNode>(composer)) }
    // Opens the group for the column's children; it and the groups opened above are closed in
    // reverse order at the end of this method.
    composer.startReplaceableGroup(2058660585)

    composer.call { Text(
        text = "Name this input",
        color = Color.White,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
    ) }
    composer.call { Text(
        text = "Originally \"$originalName\"",
        color = AppTheme.colors().secondaryText,
        fontSize = 14.sp,
    ) }
    // Copied to a local so the remembered handlers capture the state object itself.
    val draft = nameDraft
    val value = draft.value
    composer.startReplaceableGroup(-214981054)
    // The change handler depends only on draft, so it is built once, when the slot still holds
    // Composer.Empty, and reused on every recomposition.
    var onNameChange = composer.rememberedValue()
    if (onNameChange === Composer.Empty) {
      onNameChange = { text: String -> draft.value = text }
      composer.updateRememberedValue(onNameChange)
    }
    composer.endReplaceableGroup()
    val nameModifier = (@Composable { Modifier.fillMaxWidth().withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0)
    composer.call { GuideParser2.hintTextField(
        value,
        onNameChange as (String) -> Unit,
        "e.g. Satellite box",
        nameModifier,
        false,
        ImeAction.Next,
        null,
    ) }

    composer.startReplaceableGroup(-214977300)
    val reset = onReset
    val rename = onRename
    val dismiss = onDismiss
    // Uses or rather than ||, so all three changed calls run on every composition and each keeps
    // its own slot position.
    val saveChanged = composer.changed(reset) or composer.changed(rename) or composer.changed(dismiss)
    var saveName = composer.rememberedValue()
    if (saveChanged || saveName === Composer.Empty) {
      // A blank or whitespace-only draft restores the original name through reset; otherwise a
      // draft such as "  Box 2 " is saved as "Box 2". The dialog closes in both cases.
      saveName = {
        val typedName = draft.value.trim()
        if (typedName.isEmpty()) reset() else rename(typedName)
        dismiss()
      }
      composer.updateRememberedValue(saveName)
    }
    composer.endReplaceableGroup()
    composer.call { DialogButton("Save", saveName as () -> Unit) }

    composer.startReplaceableGroup(-214973658)
    // Same remember pattern for the original-name button, keyed only on reset and dismiss.
    val resetChanged = composer.changed(reset) or composer.changed(dismiss)
    var useOriginal = composer.rememberedValue()
    if (resetChanged || useOriginal === Composer.Empty) {
      useOriginal = {
        reset()
        dismiss()
      }
      composer.updateRememberedValue(useOriginal)
    }
    composer.endReplaceableGroup()
    composer.call { DialogButton("Use the original name", useOriginal as () -> Unit) }

    // Here listening carries the hidden flag: true offers to show the input again, false offers to
    // hide it.
    val toggleLabel = if (listening) "Show this input again" else "Hide this input"
    composer.startReplaceableGroup(-214970003)
    val toggle = onToggle
    // Rebuilt when toggle or dismiss changes, so the button always calls the current pair.
    val toggleChanged = composer.changed(toggle) or composer.changed(dismiss)
    var toggleHidden = composer.rememberedValue()
    if (toggleChanged || toggleHidden === Composer.Empty) {
      toggleHidden = {
        toggle()
        dismiss()
      }
      composer.updateRememberedValue(toggleHidden)
    }
    composer.endReplaceableGroup()
    composer.call { DialogButton(toggleLabel, toggleHidden as () -> Unit) }
    // Cancel passes dismiss directly, so there is nothing to remember.
    composer.call { DialogButton("Cancel", dismiss) }

    // Closes the children group, the node and the two outer groups, in the reverse of the order
    // they were opened.
    composer.endReplaceableGroup()
    composer.endNode()
    composer.endReplaceableGroup()
    composer.endReplaceableGroup()
  }

  /** The search dialog body: voice status, a typed query when speech is unavailable, and the matches. */
  private fun renderSearch(composer: Composer, changed: Int) {
    // Runs the body unless the masked changed bits equal 2 and the composer can skip; in that case
    // the else branch skips to the group's end.
    if ((changed and 11) != 2 || !composer.skipping) {
      // This box is 640 dp wide and, unlike the editor's box, is not wrapped in a focus group.
      val box =
          Modifier.width(640.dp)
              .background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
              .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
              .padding(22.dp)

      // Column layout: measure policy, node and its content.
      composer.startReplaceableGroup(-483455358)
      val measurePolicy = (@Composable { columnMeasurePolicy(Arrangement.spacedBy(8.dp), Alignment.Start) } as (Composer, Int) -> MeasurePolicy)(composer, 0)
      composer.startReplaceableGroup(-1323940314)
      val keyHash = composer.compoundKeyHash
      val localMap = composer.currentCompositionLocalMap
      val factory = ComposeUiNode.Constructor
      val content = materializerOf(box)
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
      val setKeyHash = ComposeUiNode.SetCompositeKeyHash
      if (composer.inserting || composer.rememberedValue() != keyHash) {
        composer.updateRememberedValue(keyHash)
        composer.apply(keyHash, setKeyHash)
      }
      composer.call { content(SkippableUpdater<ComposeUiNode>(composer)) }
      composer.startReplaceableGroup(2058660585)

      // In search mode, listening affects only this icon.
      val headline = if (listening) "🎤  Search" else "🔍  Search"
      composer.call { Text(
          text = headline,
          color = Color.White,
          fontSize = 22.sp,
          fontWeight = FontWeight.Bold,
      ) }
      // Reading state.value here ties this composition to the state, so every VoiceState change
      // redraws the status line. The when has no else, so a new VoiceState value needs its own
      // branch here.
      val status =
          when (state.value) {
            VoiceState.Starting -> "Getting ready..."
            VoiceState.Listening -> "Listening... say an app, channel, film or screen"
            VoiceState.Heard -> "You said: “${transcript.value}”"
            VoiceState.NoMatch -> "I didn't catch that."
            VoiceState.NoPermission ->
                "The launcher needs permission to use the microphone. Allow it in Android's app settings."
            VoiceState.Idle ->
                "Type the name of an app, channel, film, website or screen. Press OK on the box to open the keyboard."
            VoiceState.Unavailable -> "The speech service didn't answer. Try again."
          }
      composer.call { Text(
          text = status,
          color = AppTheme.colors().secondaryText,
          fontSize = 17.sp,
      ) }

      // The live transcript shows only while listening, once non-blank text has arrived. Each
      // optional block sits in its own replaceable group, so its slots can appear or vanish
      // without shifting the ones after it.
      composer.startReplaceableGroup(43259370)
      if (state.value == VoiceState.Listening && !transcript.value.isBlank()) {
        composer.call { Text(
            text = "“${transcript.value}”",
            color = Color.White,
            fontSize = 20.sp,
        ) }
      }
      composer.endReplaceableGroup()

      composer.startReplaceableGroup(43263517)
      val query = typed
      // The typed query field appears only when the speech service is Unavailable.
      if (state.value == VoiceState.Unavailable) {
        val value = query.value
        composer.startReplaceableGroup(43265711)
        // Built once and then reused, since it only writes query.
        var onQueryChange = composer.rememberedValue()
        if (onQueryChange === Composer.Empty) {
          onQueryChange = { text: String -> query.value = text }
          composer.updateRememberedValue(onQueryChange)
        }
        composer.endReplaceableGroup()
        val fieldModifier = (@Composable { Modifier.fillMaxWidth().withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0)
        composer.call { GuideParser2.hintTextField(
            value,
            onQueryChange as (String) -> Unit,
            "Type to search",
            fieldModifier,
            false,
            ImeAction.Search,
            null,
        ) }
      }
      composer.endReplaceableGroup()

      composer.startReplaceableGroup(43270243)
      // The no-match note shows when a phrase was heard, or text was typed while Unavailable, and
      // matches is empty. For example, Unavailable with the query "  " shows no note, because a
      // blank query counts as not typed.
      if ((state.value == VoiceState.Heard ||
              (state.value == VoiceState.Unavailable && !query.value.isBlank())) &&
          matches.isEmpty()
      ) {
        composer.call { Text(
            text = "Nothing matched. Try saying just the name.",
            color = AppTheme.colors().secondaryText,
            fontSize = 16.sp,
        ) }
      }
      composer.endReplaceableGroup()

      composer.startReplaceableGroup(43277465)
      val dismiss = onDismiss
      for ((index, command) in matches.withIndex()) {
        // The label joins first and second with two spaces, and third goes to optionCard as its
        // second argument.
        val label = command.first + "  " + command.second
        val rowModifier = Modifier.fillMaxWidth()
        // This group wraps the conditional composable call, so the slots stay aligned whether or
        // not the first row gets the focus modifier.
        composer.startReplaceableGroup(43283146)
        // The first match takes the focus, a heard phrase's only: typed, the box keeps it (it went after the first letter, closing the keyboard).
        val focus = if (index == 0 && state.value != VoiceState.Unavailable) (@Composable { Modifier.withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0) else Modifier
        composer.endReplaceableGroup()
        val itemModifier = rowModifier.then(focus)
        composer.startReplaceableGroup(-1194198584)
        // Keyed on dismiss and the match itself. Picking a match closes the dialog first, then
        // runs that match's action.
        val pickChanged = composer.changed(dismiss) or composer.changed(command)
        var onPick = composer.rememberedValue()
        if (pickChanged || onPick === Composer.Empty) {
          onPick = {
            dismiss()
            command.action()
          }
          composer.updateRememberedValue(onPick)
        }
        composer.endReplaceableGroup()
        composer.call { GuideParser2.optionCard(label, command.third, itemModifier, onClick = onPick as () -> Unit) }
      }
      composer.endReplaceableGroup()

      composer.startReplaceableGroup(43289217)
      // "Say it again" is offered in every state except Unavailable and NoPermission.
      if (state.value != VoiceState.Unavailable && state.value != VoiceState.NoPermission) {
        val rowModifier = Modifier.fillMaxWidth()
        // Focus goes here only when there are no matches and listening is neither starting nor
        // under way, for example after NoMatch or Idle.
        composer.startReplaceableGroup(43296051)
        // With nothing else to focus, "Say it again" takes the focus.
        val focus =
            if (matches.isEmpty() &&
                state.value != VoiceState.Starting &&
                state.value != VoiceState.Listening)
                (@Composable { Modifier.withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0)
            else Modifier
        composer.endReplaceableGroup()
        val againModifier = rowModifier.then(focus)
        composer.startReplaceableGroup(43300549)
        val retryCount = retry
        var onAgain = composer.rememberedValue()
        // Built once; each press raises retry by one, for example from 0 to 1.
        if (onAgain === Composer.Empty) {
          onAgain = { retryCount.value = retryCount.value + 1 }
          composer.updateRememberedValue(onAgain)
        }
        composer.endReplaceableGroup()
        composer.call { GuideParser2.optionCard("🎤  Say it again", null, againModifier, onClick = onAgain as () -> Unit) }
      }
      composer.endReplaceableGroup()
      // Close is always shown last, and it only dismisses the dialog.
      composer.call { GuideParser2.optionCard(
          "Close",
          null,
          Modifier.fillMaxWidth().padding(top = 0.dp),
          onClick = dismiss,
      ) }

      // Closes the children group, the node and the two outer groups, in the reverse of the order
      // they were opened.
      composer.endReplaceableGroup()
      composer.endNode()
      composer.endReplaceableGroup()
      composer.endReplaceableGroup()
    } else {
      composer.skipToGroupEnd()
    }
  }
}

/**
 * The dialog box of the rename editor: with [keepFocus] the D-pad moves stay among the dialog's own
 * fields and buttons.
 */
@Composable
private fun dialogModifier(keepFocus: Boolean): Modifier = if (keepFocus) Modifier.focusGroup() else Modifier
