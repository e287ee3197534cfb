/*
 * Partitions a list of files by whether Accounts.yearsSincePhotoDate returns a value for each one,
 * inside a coroutine body that never suspends. invoke builds a fresh instance through create and
 * returns the Pair produced by invokeSuspend.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Splits the files into those with a photo date and those without one.
public final class FileFilter2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List<File> $files;

    public FileFilter2(List<File> list, Continuation continuation) {
        super(2, continuation);
        this.$files = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FileFilter2(this.$files, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FileFilter2) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Iterable<File> iterable = this.$files;
        // arrayList collects files that have a photo date and arrayList2 collects the rest; both
        // keep the input order.
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (File file : iterable) {
            (Accounts.yearsSincePhotoDate(file) != null ? arrayList : arrayList2).add(file);
        }
        // For [a, b, c] where only b has no date, the result is ([a, c], [b]); an empty input
        // gives two empty lists.
        return new Pair(arrayList, arrayList2);
    }
}
