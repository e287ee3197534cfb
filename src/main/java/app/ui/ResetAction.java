package app.ui;

import java.util.concurrent.atomic.AtomicInteger;

/** Dispose callbacks for several effects; {@link #type} selects which state is reset. */
public final class ResetAction implements androidx.compose.runtime.DisposableEffectResult {
    public final int type;

    public ResetAction(int type) {
        this.type = type;
    }

    private final void noOpDispose() {}

    private final void noOpRelease() {}

    @Override
    public final void dispose() {
        // Each type resets a different piece of shared state.
        switch (this.type) {
            case 0:
                {
                    ActiveFlagStore instance = ActiveFlagStore.INSTANCE;
                    Boolean value = Boolean.FALSE;
                    ActiveFlagStore.active.setValue(value);
                    return;
                }
            case 1:
                // Type 1 returns the renderer to the no-media state, with position and duration at
                // zero.
                RendererState.transportState = "NO_MEDIA_PRESENT";
                RendererState.position = 0L;
                RendererState.duration = 0L;
                RendererState.currentMedia = null;
                return;
            case 2:
                {
                    AtomicInteger counter = SessionCounter.active;
                    // Type 2 lowers the shared count by one for each dispose.
                    SessionCounter.active.decrementAndGet();
                    return;
                }
            case 3:
            // Types 3 and 4 do nothing.
            case 4:
                break;
            default:
                {
                    androidx.compose.runtime.MutableIntState current = PanelState.version;
                    Boolean value = Boolean.FALSE;
                    PanelState.visible.setValue(value);
                    androidx.compose.runtime.MutableIntState version = PanelState.version;
                    // Bumping the version records a change even when visible was already false.
                    version.setIntValue(version.getIntValue() + 1);
                    break;
                }
        }
    }
}
