/*
 * A four-argument function object whose kind picks its behaviour. Kind 0 is the body of one TV
 * lazy-list item and builds an option card for a book from ClassicTaleLibrary. Any other kind
 * resolves a Typeface for an AndroidParagraphIntrinsics. Arguments arrive untyped and are cast to
 * the types each branch expects, so a wrong argument fails with ClassCastException. state holds
 * the click callback for kind 0 and the paragraph intrinsics object otherwise. The file-level
 * suppression gives access to internal Compose text types such as FontFamilyResolverImpl and
 * TypefaceDirtyTrackerLinkedList.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.platform.AndroidParagraphIntrinsics
import androidx.compose.ui.text.platform.TypefaceDirtyTrackerLinkedList
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import android.graphics.Typeface
import app.ui.GuideParser2.withFocusGroup
import androidx.compose.runtime.Composable

// kind 0 renders one tale row; any other kind resolves a Typeface.
class ItemsLambda(val state: Any?, val kind: Int) : (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (this.kind) {
            0 -> {
                val booksItems = p1 as TvLazyListItemScope
                // The item index is also the index into ClassicTaleLibrary.books, so it must be
                // below that list's size.
                val id = (p2 as Number).toInt()
                val composer = p3 as Composer
                val changed = (p4 as Number).toInt()
                // If bits 0x70 are clear, 32 or 16 is added depending on composer.changed(id).
                val resolved = if ((changed and 0x70) == 0) changed or (if (composer.changed(id)) 32 else 16) else changed
                // 144 under mask 0x2d1 together with skipping lets the row skip its work through skipToGroupEnd().
                if ((resolved and 0x2d1) == 144 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val book = ClassicTaleLibrary.books[id] as ClassicBook
                    val header = book.title
                    val category = book.author + " · " + book.blurb
                    composer.startReplaceableGroup(-684932246)
                    // Only the first row, index 0, gets withFocusGroup(); every other row uses the
                    // plain Modifier.
                    val title: Modifier = if (id == 0) (@Composable { Modifier.withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0) else Modifier
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(-684930740)
                    val callback = this.state as (Any?) -> Any?
                    val click = composer.changed(callback) or composer.changed(book)
                    // The click lambda is rebuilt when the callback or the book has changed, or
                    // when nothing is remembered yet (Composer.Empty); otherwise the remembered
                    // lambda is reused.
                    var action = composer.rememberedValue()
                    if (click || action == Composer.Empty) {
                        action = { callback(book) }
                        composer.updateRememberedValue(action)
                    }
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.optionCard(header, category, title, onClick = action as () -> Unit) }
                }
                return Unit
            }
            else -> {
                val capability = p1 as FontFamily?
                val exception = p2 as FontWeight
                // Style and synthesis are unwrapped to their raw values here and wrapped again for
                // the resolve call.
                val throwableId = (p3 as FontStyle).value
                val severity = (p4 as FontSynthesis).value
                val owner = this.state as AndroidParagraphIntrinsics
                val b = (owner.fontFamilyResolver as FontFamilyResolverImpl).resolve(capability, exception, FontStyle(throwableId), FontSynthesis(severity))
                // Any other result is merged into owner.resolvedTypefaces, which keeps it for the next call.
                if (b !is TypefaceResult.Immutable) {
                    val coroutineScope = TypefaceDirtyTrackerLinkedList(b, owner.resolvedTypefaces)
                    owner.resolvedTypefaces = coroutineScope
                    return coroutineScope.typeface as Typeface
                }
                // An Immutable result is returned as it is, without being added to the tracker
                // list.
                return b.value as Typeface
            }
        }
    }
}
