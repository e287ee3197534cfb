package app.ui;

import kotlin.jvm.functions.Function0;

public final class RemoteKeyHandler {
    public final x.b0_2 repeatOne;
    public final x.b0_2 shuffleOn;
    public final x.b0_2 canSeek;
    public final x.b0_2 repeatAll;
    public final x.b0_2 lastSeekTarget;
    public final x.b0_2 muted;
    public final x.b0_2 paused;
    public final x.b0_2 controlsVisible;
    public final x.b0_2 selectedIndex;
    public final x.b0_2 positionMs;
    public final x.b0_2 durationMs;
    public final x.b0_2 canPlayNext;
    public final V0.U_2 player;
    public Function0 onCenterAction;
    public Function0 onSkipForward;
    public Function0 onSkipBack;
    public long lastKeyTime;

    /**
     * Every flag starts false except canPlayNext, which starts true. selectedIndex starts at 1 and
     * lastSeekTarget at null, before any key or refresh.
     */
    public RemoteKeyHandler(b1.p_2 player) {
        this.player = player;
        Boolean off = Boolean.FALSE;
        x.O_2 m = x.O_2.e;
        this.repeatOne = x.q_2.N(off, m);
        this.shuffleOn = x.q_2.N(off, m);
        this.canSeek = x.q_2.N(off, m);
        this.repeatAll = x.q_2.N(off, m);
        this.lastSeekTarget = x.q_2.N((Object) null, m);
        this.muted = x.q_2.N(off, m);
        this.paused = x.q_2.N(off, m);
        this.controlsVisible = x.q_2.N(off, m);
        this.selectedIndex = x.q_2.N(1, m);
        Long l0 = 0L;
        this.positionMs = x.q_2.N(l0, m);
        this.durationMs = x.q_2.N(l0, m);
        Object canPlayNext = Boolean.TRUE;
        this.canPlayNext = x.q_2.N(canPlayNext, m);
    }

    /**
     * Seeking needs p() true, o() false and K() above zero. A zero K() makes seekBy do nothing.
     */
    public final boolean isPlayable() {
        V0.U_2 p = this.player;
        return ((V0.g_2) p).p() && !((V0.g_2) p).o() && ((b1.E_2) p).K() > 0L;
    }

    public final boolean isPaused() {
        return (Boolean) paused.getValue();
    }

    public final int getSelectedIndex() {
        return ((Number) selectedIndex.getValue()).intValue();
    }

    public final boolean isControlsVisible() {
        return (Boolean) controlsVisible.getValue();
    }

    // Key codes: 21/22 D-pad left/right, 23/66 centre/enter, 85 play-pause,
    // 89/90 rewind/fast forward, 126/127 play/pause.
    public final boolean handleKey(int keyCode) {
        x.b0_2 repeatAll = this.repeatAll;
        x.b0_2 controls = this.selectedIndex;
        x.b0_2 canSeek = this.canSeek;
        x.b0_2 repeatOne = this.repeatOne;
        switch (keyCode) {
            case 85:
                togglePlayPause();
                break;
            case 89:
                seekBy(-ActionFactoryKt.seekStepMs);
                break;
            case 90:
                seekBy(ActionFactoryKt.seekStepMs);
                break;
            case 126:
                ((b1.E_2) this.player).b0(true);
                refreshState();
                break;
            case 127:
                ((b1.E_2) this.player).b0(false);
                refreshState();
                break;
            // With the controls shown, left moves the selection down one and stops at 0. Otherwise
            // it seeks back one step.
            case 21:
                if (isControlsVisible()) {
                    int max = getSelectedIndex() - 1;
                    controls.setValue(max >= 0 ? max : 0);
                } else {
                    seekBy(-ActionFactoryKt.seekStepMs);
                }
                break;
            case 22:
                if (isControlsVisible()) {
                    // The last index is 2, plus one each for canSeek and repeatOne, plus one with
                    // repeatAll. For example, all three on gives 5, and only repeatAll gives 3.
                    int next = getSelectedIndex() + 1;
                    // Index of the last visible control button.
                    int last = 2;
                    if ((Boolean) repeatAll.getValue()) {
                        if ((Boolean) canSeek.getValue()) {
                            last = (Boolean) repeatOne.getValue() ? 4 : 3;
                        } else if ((Boolean) repeatOne.getValue()) {
                            last = 3;
                        }
                        last++;
                    } else if ((Boolean) canSeek.getValue()) {
                        last = (Boolean) repeatOne.getValue() ? 4 : 3;
                    } else if ((Boolean) repeatOne.getValue()) {
                        last = 3;
                    }
                    // Right stops at the last index rather than wrapping.
                    controls.setValue(next > last ? last : next);
                } else {
                    seekBy(ActionFactoryKt.seekStepMs);
                }
                break;
            case 23:
            case 66:
                if (isControlsVisible()) {
                    int current = getSelectedIndex();
                    // Index 0 seeks back and index 2 seeks forward, whatever the flags.
                    if (current == 0) {
                        seekBy(-ActionFactoryKt.seekStepMs);
                    } else if (current == 2) {
                        seekBy(ActionFactoryKt.seekStepMs);
                    } else {
                        // This last-index sum must match the one for right presses, or the final
                        // button never triggers onSkipBack.
                        boolean lastButton = false;
                        if ((Boolean) repeatAll.getValue()) {
                            int last = 2;
                            if ((Boolean) canSeek.getValue()) {
                                last = (Boolean) repeatOne.getValue() ? 4 : 3;
                            } else if ((Boolean) repeatOne.getValue()) {
                                last = 3;
                            }
                            lastButton = current == last + 1;
                        }
                        Function0 action;
                        if (lastButton) {
                            action = this.onSkipBack;
                        } else if ((Boolean) canSeek.getValue() && current == ((Boolean) repeatOne.getValue() ? 4 : 3)) {
                            action = this.onSkipForward;
                        } else if (current == 3 && (Boolean) repeatOne.getValue()) {
                            action = this.onCenterAction;
                        } else {
                            togglePlayPause();
                            action = null;
                        }
                        // An unset callback gives the press no effect beyond the common refresh.
                        if (action != null) {
                            action.invoke();
                        }
                    }
                } else {
                    // Centre on hidden controls only selects index 1. Nothing plays or seeks.
                    controls.setValue(1);
                }
                break;
            // Unhandled codes return false before any refresh, so the controls and lastKeyTime
            // stay as they were.
            default:
                return false;
        }

        // Any handled key refreshes, reveals the controls and stamps lastKeyTime, even when its
        // action did nothing.
        this.refreshState();
        this.setControlsVisible(true);
        this.lastKeyTime = System.currentTimeMillis();
        return true;
    }

    public final void refreshState() {
        b1.E_2 store = (b1.E_2) this.player;
        Object pos = store.F();
        x.b0_2 provider = this.positionMs;
        provider.setValue(pos);

        long dur = n3.a_2.v(store.K(), 0L);
        provider = this.durationMs;
        provider.setValue(dur);

        boolean canPlay;
        // canPlayNext uses the same test togglePlayPause uses to pick b0(false). Keep both in
        // step.
        if (store.L() && store.M() != 4) {
            canPlay = true;
        } else {
            canPlay = false;
        }

        provider = this.canPlayNext;
        provider.setValue(canPlay);

        // Every refresh sets canSeek to true, so the canSeek layouts in handleKey apply after any
        // refresh.
        provider = this.canSeek;
        provider.setValue(true);
    }

    public final void setControlsVisible(boolean visible) {
        x.b0_2 provider = this.controlsVisible;
        provider.setValue(visible);
    }

    public final void seekBy(long deltaMs) {
        // Does nothing, not even a refresh, unless isPlayable holds.
        if (!this.isPlayable()) {
            return;
        }
        V0.U_2 player = this.player;
        long target = n3.a_2.A(((b1.E_2) player).F() + deltaMs, 0L, ((b1.E_2) player).K());
        ((V0.g_2) player).r(5, target);
        refreshState();
    }

    public final void togglePlayPause() {
        V0.U_2 player = this.player;
        b1.E_2 store = (b1.E_2) player;
        // Same test as canPlayNext in refreshState.
        if (store.L() && store.M() != 4) {
            store.b0(false);
        } else {
            store.b0(true);
        }
        refreshState();
    }
}
