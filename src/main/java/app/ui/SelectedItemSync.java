/*
 * Coroutine body that keeps a Compose selection consistent with a list of IPTV categories. When
 * the list no longer contains the selected category, the selection moves to the first category, or
 * to null if the list is empty.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public final class SelectedItemSync extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final List<IptvCategory> items;
    public final androidx.compose.runtime.MutableState selected;

    public SelectedItemSync(ArrayList arrayList, androidx.compose.runtime.MutableState callback, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.items = arrayList;
        this.selected = callback;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        // create reuses the same list and state objects, so every copy checks and updates one
        // shared selection.
        return new SelectedItemSync((ArrayList) items, selected, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SelectedItemSync) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        List<IptvCategory> list = this.items;
        // A null list leaves the selection untouched; contains compares with equals, so an equal
        // category from a reloaded list keeps the current selection.
        if (list != null) {
            Object timeFormatter = BrowserScreensKt.timeFormatter;
            androidx.compose.runtime.MutableState callback = this.selected;
            // Fall back to the first item when the selection is no longer in the list
            if (!kotlin.collections.CollectionsKt.contains(list, (IptvCategory) callback.getValue())) {
                callback.setValue((IptvCategory) kotlin.collections.CollectionsKt.firstOrNull(list));
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
