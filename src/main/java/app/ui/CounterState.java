package app.ui;

public abstract class CounterState {
    public static final x.b0_2 counter = x.q_2.N(0, x.O_2.e);

    /**
     * Reads the shared counter, which starts at 0, as an int.
     */
    public static int getCounter() {
        return ((Number) counter.getValue()).intValue();
    }
}
