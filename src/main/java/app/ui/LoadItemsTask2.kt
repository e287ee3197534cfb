/*
 * Loads the source book through ClassicTaleLibrary and builds chapters for every loaded item. It
 * keeps only stories with at least four pages and publishes them to itemsState, while a
 * FetchException writes its message to errorState instead.
 */
package app.ui

import androidx.compose.runtime.MutableState

import android.content.Context

class LoadItemsTask2(
    private val context: Context,
    private val source: ClassicBook,
    private val itemsState: MutableState<Any?>,
    private val errorState: MutableState<Any?>
) {
    suspend fun run() {
        try {
            val items = ClassicTaleLibrary.loadBook(context, source)
            val chapters = ArrayList<Story>()
            for (item in items) {
                chapters.addAll(ClassicTaleLibrary.buildChapters(source, item))
            }
            // Stories with three or fewer pages are dropped; if none remain, an empty list is
            // still published.
            val stories = chapters.filter { it.pages.size >= 4 }
            itemsState.value = stories
        } catch (t: FetchException) {
            val m = t.message
            errorState.value = m
        }
    }
}
