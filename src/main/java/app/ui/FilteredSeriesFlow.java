/*
 * Coroutine body that narrows a list of hits with a filter built on the excluded set, orders the
 * survivors and cuts the result to a caller-given size. All of it runs in one pass in
 * invokeSuspend without suspending.
 */
package app.ui;

import java.util.List;
import java.util.Set;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Returns at most {@code $limit} of the items that pass the filter against the
 * excluded set, arranged with the item comparator.
 */
public final class FilteredSeriesFlow extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int $limit;
    public final List<IptvHit> $ids;
    public final Set<String> $excluded;

    /**
     * The constructor takes list, limit, excluded in that order, which differs from the field
     * order; create follows the constructor.
     */
    public FilteredSeriesFlow(List<IptvHit> list, int i, Set<String> set2, Continuation continuation) {
        super(2, continuation);
        this.$ids = list;
        this.$limit = i;
        this.$excluded = set2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FilteredSeriesFlow(this.$ids, this.$limit, this.$excluded, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FilteredSeriesFlow) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The sequence is lazy, so nothing runs until toList; sorting consumes every filtered item
        // before take cuts it. With 5 hits, 2 rejected by the filter and a limit of 2, the 3
        // survivors are sorted and the first 2 are returned. A limit of 0 gives an empty list, and
        // a negative limit makes take throw IllegalArgumentException.
        return SequencesKt.toList(SequencesKt.take(SequencesKt.sortedWith(SequencesKt.filter(CollectionsKt.asSequence(this.$ids), new FilterLambda(0, this.$excluded)), new ItemComparator(10)), this.$limit));
    }
}
