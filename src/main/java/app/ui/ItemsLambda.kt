package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import android.graphics.Typeface

// kind 0 renders one tale row; any other kind resolves a Typeface.
class ItemsLambda(val state: Any?, val kind: Int) : (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (this.kind) {
            0 -> {
                val booksItems = p1 as m2.r_2
                val id = (p2 as Number).toInt()
                val composer = p3 as Composer
                val changed = (p4 as Number).toInt()
                // If bits 0x70 are clear, 32 or 16 is added depending on composer.changed(id).
                val resolved = if ((changed and 0x70) == 0) changed or (if (composer.changed(id)) 32 else 16) else changed
                // 144 under mask 0x2d1 together with G() lets the row skip its work through V().
                if ((resolved and 0x2d1) == 144 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val book = ClassicTaleLibrary.books[id] as ClassicTale
                    val header = book.title
                    val category = book.author + " · " + book.blurb
                    composer.startReplaceableGroup(-684932246)
                    // Only the row with id 0 gets the focus group.
                    val title: Modifier = if (id == 0) GuideParser2.withFocusGroup(Modifier, composer) else Modifier
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(-684930740)
                    val callback = this.state as (Any?) -> Any?
                    val click = composer.changed(callback) or composer.changed(book)
                    var action = composer.rememberedValue()
                    // The action is rebuilt only when the callback or book changed or nothing is
                    // stored yet; otherwise the stored one is reused.
                    if (click || action == Composer.Empty) {
                        action = BoundAction(27, callback, book)
                        composer.updateRememberedValue(action)
                    }
                    composer.endReplaceableGroup()
                    LabeledOption(header, category, title, action as () -> Any?, composer, 0)
                }
                return Unit
            }
            else -> {
                val capability = p1 as o0.m_2
                val exception = p2 as o0.k_2
                val throwableId = (p3 as o0.i_2).a
                val severity = (p4 as o0.j_2).a
                val owner = this.state as r0.c_2
                val b = (owner.e as o0.e_2).b(capability, exception, throwableId, severity)
                // Any other result is merged into owner.j, which keeps it for the next call.
                if (b !is o0.o_2) {
                    val coroutineScope = G.m_2(b, owner.j)
                    owner.j = coroutineScope
                    return coroutineScope.d as Typeface
                }
                return b.a as Typeface
            }
        }
    }
}
