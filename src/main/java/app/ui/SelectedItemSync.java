package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Coroutine body that keeps the selected category valid for items; create passes on only items and
 * selected and ignores the value it is given.
 */
public final class SelectedItemSync extends b3.i_2 implements k3.p_2 {
    public final List<IptvCategory> items;
    public final x.T_2 selected;

    public SelectedItemSync(ArrayList arrayList, x.T_2 callback, Z2.d_2 continuation) {
        super(2, continuation);
        this.items = arrayList;
        this.selected = callback;
    }

    @Override
    public final Z2.d_2 create(Object value, Z2.d_2 continuation) {
        return new SelectedItemSync((ArrayList) items, selected, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SelectedItemSync) create((w3.z_2) scope, (Z2.d_2) continuation)).invokeSuspend(U2.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        a.a_2.S(result);
        List<IptvCategory> list = this.items;
        // When items is null, the current selection is left as it is.
        if (list != null) {
            Object timeFormatter = BrowserScreensKt.timeFormatter;
            x.T_2 callback = this.selected;
            // Fall back to the first item when the selection is no longer in the list
            if (!V2.p_2.w0(list, (IptvCategory) callback.getValue())) {
                callback.setValue((IptvCategory) V2.p_2.G0(list));
            }
        }
        return U2.w_2.a;
    }
}
