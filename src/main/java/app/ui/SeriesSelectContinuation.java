package app.ui;

public final class SeriesSelectContinuation extends b3.i_2 implements k3.p_2 {
    public final MediaKind kind;
    public final FilmInfo film;
    public final x.T_2 selectedState;

    public SeriesSelectContinuation(MediaKind kind, FilmInfo film, x.T_2 selectedState, Z2.d_2 continuation) {
        this.kind = kind;
        this.film = film;
        this.selectedState = selectedState;
        super(2, continuation);
    }

    @Override
    public final Z2.d_2 create(Object obj, Z2.d_2 continuation) {
        return new SeriesSelectContinuation(this.kind, this.film, this.selectedState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SeriesSelectContinuation) create((w3.z_2) obj, (Z2.d_2) obj2)).invokeSuspend(U2.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a3.a_2 suspended = a3.a_2.COROUTINE_SUSPENDED;
        a.a_2.S(obj);
        // Only a Series with a non-null film changes anything. Any other combination leaves both
        // selections as they are.
        if (this.kind == MediaKind.Series) {
            FilmInfo selected = this.film;
            if (selected != null) {
                RendererState rendererState = Renderer.state;
                // The local selection is set before the shared one is cleared. Both steps happen
                // together or not at all.
                this.selectedState.setValue(selected);
                SharedStateHolder.selected.setValue(null);
            }
        }
        return U2.w_2.a;
    }
}
