package app.ui

class GraphicsLayerLambda(
    private val translation: Float,
    private val elevation: Float,
    private val reverse: Boolean,
) : (P.K_2) -> Unit {
    override fun invoke(k: P.K_2) {
        // With reverse set, the first value is 0 instead of 1 and the translation is negated.
        k.i(P.I_2.j(if (reverse) 0f else 1f, 0.5f))
        k.d(if (reverse) -translation else translation)
        k.b(elevation * 16f)
    }
}
