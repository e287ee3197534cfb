package app.ui;

/**
 * A state that holds a time: TimedValue is the one kind, with its value fixed at construction.
 */
public interface TimedState {
}
