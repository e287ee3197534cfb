package app.ui;

import java.util.List;

public final class ListSizeCallback extends b3.i_2 implements k3.p_2 {
    public final k3.p_2 callback;
    public final List items;
    public final x.T_2 indexState;

    public ListSizeCallback(k3.p_2 callback, List items, x.T_2 indexState, Z2.d_2 continuation) {
        this.callback = callback;
        this.items = items;
        this.indexState = indexState;
        super(2, continuation);
    }

    @Override
    public final Z2.d_2 create(Object obj, Z2.d_2 continuation) {
        return new ListSizeCallback(this.callback, this.items, this.indexState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ListSizeCallback) create((w3.z_2) obj, (Z2.d_2) obj2)).invokeSuspend(U2.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a3.a_2 suspended = a3.a_2.COROUTINE_SUSPENDED;
        a.a_2.S(obj);
        List counterEntries = Counter.entries;
        // The callback receives (current index, list size), both read when the coroutine runs. For
        // example, index 2 in 5 items gives (2, 5).
        Integer num = new Integer(((Number) this.indexState.getValue()).intValue());
        Integer num2 = new Integer(this.items.size());
        this.callback.invoke(num, num2);
        return U2.w_2.a;
    }
}
