/*
 * Immutable TimedState holding one long value fixed at construction.
 */
package app.ui;

public final class TimedValue implements TimedState {
    public final long value;

    public TimedValue(long value) {
        this.value = value;
    }
}
