package app.ui

class AttachChangeLambda(
    private val layoutNode: b1.p_2,
    private val node: V0.g0_2,
    private val flags: Int,
    private val onDone: () -> Unit,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val layout = layoutNode as b1.E_2
                val snapshot = layout.O()
                val builder = q1.i_2(snapshot)
                builder.i(V0.c0_2(node.b, flags))
                layout.d0(q1.j_2(builder))
                onDone()
            }
            else -> {
                val layout = layoutNode as b1.E_2
                val snapshot = layout.O()
                val builder = q1.i_2(snapshot)
                // Only non-zero kinds call l(3, false) on the builder before the entry is added.
                // Both kinds rebuild from the current snapshot and call onDone only after d0
                // applies the result.
                builder.l(3, false)
                builder.i(V0.c0_2(node.b, flags))
                layout.d0(q1.j_2(builder))
                onDone()
            }
        }
    }
}
