/*
 * Renders restore dialogs from a handful of shared MutableState holders, choosing one of three
 * bodies by a variant number. Each public constructor fixes the variant through its parameter
 * order alone and packs its arguments into the same untyped fields. What source, handler, context,
 * extra and subject hold at run time therefore depends on the variant, and invoke casts them back.
 * Restore buttons pass the state on to RestoreAction, and Cancel buttons use a remembered
 * StateAction.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyColumn
import kotlinx.coroutines.CoroutineScope
import app.ui.GuideParser2.withFocusGroup

/**
 * Panel bodies: [variant] 0 restores this TV's own backup, 1 restores from another TV's transfer
 * code, 2 shows a list built by [PanelItems].
 */
class RestoreLocationPage private constructor(
    private val variant: Int,
    private val source: MutableState<*>,
    private val password: MutableState<*>,
    private val flag: MutableState<*>,
    private val open: MutableState<*>,
    private val handler: Any,
    private val context: Any,
    private val extra: Any,
    private val subject: Any,
) {
    /**
     * For variant 2, onResult is stored as handler, action as context, the extra state as extra
     * and model as subject; invoke reverses exactly this mapping when it builds PanelItems.
     */
    constructor(
        model: Preferences,
        action: () -> Unit,
        onResult: (Any?) -> Unit,
        extra: MutableState<*>,
        source: MutableState<*>,
        password: MutableState<*>,
        flag: MutableState<*>,
        open: MutableState<*>,
    ) : this(2, source, password, flag, open, onResult, action, extra, model)

    /**
     * For variant 1, ApiRoutes goes to handler, the scope to context, repository to extra and the
     * subject state to subject. This constructor differs from variant 0's only in parameter order,
     * so callers must match that order exactly to get the transfer-code form.
     */
    constructor(
        source: MutableState<*>,
        password: MutableState<*>,
        flag: MutableState<*>,
        handler: ApiRoutes,
        scope: CoroutineScope,
        open: MutableState<*>,
        repository: Preferences,
        subject: MutableState<*>,
    ) : this(1, source, password, flag, open, handler, scope, repository, subject)

    /**
     * Takes the same types as the variant 1 constructor, with open moved before handler and
     * subject moved before repository, and fills the same fields.
     */
    constructor(
        source: MutableState<*>,
        password: MutableState<*>,
        flag: MutableState<*>,
        open: MutableState<*>,
        handler: ApiRoutes,
        scope: CoroutineScope,
        subject: MutableState<*>,
        repository: Preferences,
    ) : this(0, source, password, flag, open, handler, scope, repository, subject)

    /**
     * Each branch reads state values through casts, so a field holding a type other than its
     * variant expects fails with ClassCastException during composition.
     */
    @Composable
    operator fun invoke() {
        when (variant) {
            // In this panel, source holds a CloudConfig, password holds a String, and flag holds a
            // Boolean; when flag is true, the wrong-password line is shown.
            0 -> Column(
                modifier = Modifier
                    .width(520.dp)
                    .background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                    .padding(22.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text("Restore this TV's backup?", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text(
                    "Settings, profiles, favourites and the rest are replaced by what was last backed up to the server.",
                    color = AppTheme.colors().secondaryText,
                    fontSize = 15.sp,
                )
                Text(
                    "After a factory reset this can say there is no backup. Your old backup is still safe: choose Recovery code first and type the code you saved, then restore.",
                    color = AppTheme.colors().secondaryText,
                    fontSize = 15.sp,
                )
                // A password is only asked for when the backup has one.
                if ((source.value as CloudConfig).password.length > 0) {
                    Text("Type the backup password to go ahead.", color = AppTheme.colors().accent, fontSize = 15.sp)
                    // PasswordInput is remembered without keys, so one instance built with
                    // password and flag serves every recomposition of this panel.
                    GuideParser2.hintTextField(
                        password.value as String,
                        remember { PasswordInput(password, flag, 0) },
                        "Backup password",
                        Modifier.fillMaxWidth().withFocusGroup(),
                        false,
                        ImeAction.Done,
                        null,
                    )
                    if (flag.value as Boolean) {
                        Text("That isn't the backup password.", color = Color(0xFFFF8A8A), fontSize = 15.sp)
                    }
                }
                // This argument order, with open before handler and subject before extra, resolves
                // to a different RestoreAction constructor than the one called in variant 1.
                DialogButton(
                    "Restore",
                    RestoreAction(
                        source,
                        password,
                        flag,
                        open,
                        handler as ApiRoutes,
                        context as CoroutineScope,
                        subject as MutableState<*>,
                        extra as Preferences,
                    ),
                )
                // The Cancel action is remembered once and bound to open.
                DialogButton("Cancel", remember { StateAction(open, 15) })
            }
            // Here source holds the typed transfer code as a String, and the Restore button is
            // shown with no password check in front of it.
            1 -> Column(
                modifier = Modifier
                    .width(560.dp)
                    .background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                    .padding(22.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text("Restore from another TV", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text(
                    "On the other TV choose Make a transfer code, then type it here. This replaces the setup on this TV.",
                    color = AppTheme.colors().secondaryText,
                    fontSize = 15.sp,
                )
                // Only the transfer-code field joins the focus group; it moves on with Next, while
                // the password field below finishes with Done.
                GuideParser2.hintTextField(
                    source.value as String,
                    remember { TextSetter(source, 8) },
                    "Transfer code",
                    Modifier.fillMaxWidth().withFocusGroup(),
                    false,
                    ImeAction.Next,
                    null,
                )
                GuideParser2.hintTextField(
                    password.value as String,
                    remember { TextSetter(password, 9) },
                    "Backup password (only if that TV has one)",
                    Modifier.fillMaxWidth(),
                    false,
                    ImeAction.Done,
                    null,
                )
                // This argument order, with flag second and handler third, selects the
                // RestoreAction constructor used by this form.
                DialogButton(
                    "Restore",
                    RestoreAction(
                        source,
                        flag,
                        handler as ApiRoutes,
                        password,
                        context as CoroutineScope,
                        open,
                        extra as Preferences,
                        subject as MutableState<*>,
                    ),
                )
                // This Cancel's remembered StateAction is given flag.
                DialogButton("Cancel", remember { StateAction(flag, 19) })
            }
            else -> TvLazyColumn(
                modifier = Modifier
                    .width(640.dp)
                    .height(560.dp)
                    .background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                content = remember(subject, handler, context, extra) {
                    // PanelItems is rebuilt only when subject, handler, context or extra change by
                    // equals; the four state holders are passed through but are not keys. The
                    // casts undo the variant 2 mapping: subject is the Preferences model, context
                    // is the action, and handler is the result callback.
                    PanelItems(
                        subject as Preferences,
                        context as () -> Unit,
                        handler as (Any?) -> Unit,
                        source,
                        password,
                        flag,
                        open,
                        extra as MutableState<*>,
                    )
                },
            )
        }
    }
}
