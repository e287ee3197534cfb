/*
 * Coroutine body that narrows a list of hits in two filter steps, orders them by two keys and
 * returns at most 150. All steps run in one pass in invokeSuspend without suspending.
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
 * Filters the series against the excluded set and the filters, arranges them
 * with a comparator built from the filters and returns at most 150 of them.
 */
public final class SeriesPipeline extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List<String> $filters;
    public final List<IptvHit> $ids;
    public final Set<String> $excluded;

    /**
     * The constructor takes hits, excluded set, filters in that order; create passes them the same
     * way.
     */
    public SeriesPipeline(List<IptvHit> list, Set<String> set, List<String> list2, Continuation continuation) {
        super(2, continuation);
        this.$ids = list;
        this.$excluded = set;
        this.$filters = list2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SeriesPipeline(this.$ids, this.$excluded, this.$filters, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SeriesPipeline) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Set<String> set = this.$excluded;
        // Hits first pass the check against the excluded set, then the check built on the filters.
        // They are compared by the filter-based key, and ties fall back to
        // MappingFunctions.textLength. Sorting reads every surviving hit before take keeps the
        // first 150, so with 200 survivors the sorted first 150 are returned and the rest dropped.
        return SequencesKt.toList(SequencesKt.take(SequencesKt.sortedWith(SequencesKt.filter(SequencesKt.filter(CollectionsKt.asSequence(this.$ids), new FilterLambda(1, set)), new ListItemKeyLambda(12, this.$filters)), kotlin.comparisons.ComparisonsKt.compareBy(new ListItemKeyLambda(13, this.$filters), MappingFunctions.textLength)), 150));
    }
}
