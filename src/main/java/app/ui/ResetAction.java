/*
 * Disposal handler for effects, where a type code chosen at construction decides which shared
 * state is reset. Types 0, 1, 2 and any value above 4 each touch a different global store, while 3
 * and 4 leave everything as it is.
 */
package app.ui;

import java.util.concurrent.atomic.AtomicInteger;

/** Dispose callbacks for several effects; {@link #type} selects which state is reset. */
public final class ResetAction implements androidx.compose.runtime.DisposableEffectResult {
    /**
     * Fixed at construction; it selects the branch in dispose.
     */
    public final int type;

    public ResetAction(int type) {
        this.type = type;
    }

    private final void noOpDispose() {}

    private final void noOpRelease() {}

    @Override
    public final void dispose() {
        switch (this.type) {
            case 0:
                {
                    // Type 0 turns off the camera setup store's enabled flag.
                    CameraSetupStore instance = CameraSetupStore.INSTANCE;
                    Boolean value = Boolean.FALSE;
                    instance.getEnabled().setValue(value);
                    return;
                }
            case 1:
                // Type 1 puts the shared playback fields back to an idle state: no media, zero
                // position and duration, and no callback.
                Accounts.transportState = "NO_MEDIA_PRESENT";
                Accounts.positionMillis = 0L;
                Accounts.durationMillis = 0L;
                Accounts.playbackCallback = null;
                return;
            case 2:
                {
                    AtomicInteger counter = ThrottleState.requestCounter;
                    // The decrement is atomic, so effects disposed on different threads each
                    // remove exactly one from the request count.
                    ThrottleState.requestCounter.decrementAndGet();
                    return;
                }
            // Types 3 and 4 reset nothing.
            case 3:
            case 4:
                break;
            default:
                {
                    androidx.compose.runtime.MutableIntState current = PlaybackCounters.counter$delegate;
                    Boolean value = Boolean.FALSE;
                    // The flag is cleared first and the counter bumped afterwards, so anything
                    // keyed on the counter sees the flag already false; for example a counter of 7
                    // becomes 8.
                    PlaybackCounters.enabledFlag$delegate.setValue(value);
                    androidx.compose.runtime.MutableIntState version = PlaybackCounters.counter$delegate;
                    version.setIntValue(version.getIntValue() + 1);
                    break;
                }
        }
    }
}
