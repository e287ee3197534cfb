/*
 * Stores every argument of one SettingsUi.DialogContent call so Compose can replay it when the
 * recompose scope is invalidated. invoke passes the stored values through in their original order
 * and adds the composer it is given. It rebuilds the three changed-flag words from the captured
 * ones rather than from its changedFlags argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.internal.Lambda

// Recompose entry that calls SettingsUi.DialogContent again with the captured arguments.
class DialogContentLambda2(
	val model: DialogModel,
	val onSelect: Function1<*, *>,
	val selectedIndex: Int,
	val onBack: Function0<*>,
	val onAdd: Function0<*>,
	val onEdit: Function0<*>,
	val onRemove: Function0<*>,
	val editing: Boolean,
	val onMoveUp: Function0<*>,
	val onMoveDown: Function0<*>,
	val onConfirm: Function0<*>,
	val onCancel: Function0<*>,
	val options: DialogOptions,
	val onOptionChange: Function1<*, *>,
	val onTextChange: Function1<*, *>,
	val showKeyboard: Boolean,
	val onClose: Function0<*>,
	val loading: Boolean,
	val onItemClick: Function1<*, *>,
	val items: List<*>,
	val suggestions: List<*>,
	val onSuggestionClick: Function1<*, *>,
	val history: List<*>,
	val focused: Boolean,
	val changed: Int,
	val changed1: Int,
	val changed2: Int,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
	override fun invoke(composer: Composer, changedFlags: Int) {
		// Setting bit 0 of the first flag word forces DialogContent to run instead of skipping.
		// changed1 and changed2 go through without that bit.
		SettingsUi.DialogContent(model, onSelect, selectedIndex, onBack, onAdd, onEdit, onRemove, editing, onMoveUp, onMoveDown, onConfirm, onCancel, options, onOptionChange, onTextChange, showKeyboard, onClose, loading, onItemClick, items, suggestions, onSuggestionClick, history, focused, composer, updateChangedFlags(changed or 1), updateChangedFlags(changed1), updateChangedFlags(changed2))
	}
}
