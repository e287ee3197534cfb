/*
 * Runs as a coroutine body that, for the series media kind, moves a non-null item into the
 * screen's selected state and clears the shared selection. For every other kind, or a null item,
 * it changes nothing; both paths return Unit without suspending.
 */
package app.ui;

public final class SeriesSelectContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MediaKind kind;
    public final IptvItem film;
    public final androidx.compose.runtime.MutableState selectedState;

    public SeriesSelectContinuation(MediaKind kind, IptvItem film, androidx.compose.runtime.MutableState selectedState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.kind = kind;
        this.film = film;
        this.selectedState = selectedState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new SeriesSelectContinuation(this.kind, this.film, this.selectedState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SeriesSelectContinuation) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // Compared by identity against MediaKind.Series; every other kind skips both writes.
        if (this.kind == MediaKind.Series) {
            IptvItem selected = this.film;
            if (selected != null) {
                RendererState rendererState = Renderer.state;
                // The screen's own state receives the item first, then the shared selection holder
                // is reset to null.
                this.selectedState.setValue(selected);
                SharedStateHolder.selected.setValue(null);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
