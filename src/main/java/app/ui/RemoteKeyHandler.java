/*
 * Turns remote-control key codes into actions on an ExoPlayer and on a row of on-screen control
 * buttons, and mirrors player status into Compose MutableState fields for the UI to read.
 * handleKey is the entry point: each handled code either drives the player through seekBy,
 * togglePlayPause or setPlayWhenReady, or moves or activates the selected button. Afterwards
 * refreshState copies position, duration and play status, the controls are shown and lastKeyTime
 * is stamped. The repeatAll, canSeek and repeatOne flags decide how many buttons exist and which
 * callback each index runs. Unhandled codes return false and change nothing.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

public final class RemoteKeyHandler {
    public final androidx.compose.runtime.MutableState repeatOne;
    public final androidx.compose.runtime.MutableState shuffleOn;
    public final androidx.compose.runtime.MutableState canSeek;
    public final androidx.compose.runtime.MutableState repeatAll;
    public final androidx.compose.runtime.MutableState lastSeekTarget;
    public final androidx.compose.runtime.MutableState muted;
    public final androidx.compose.runtime.MutableState paused;
    public final androidx.compose.runtime.MutableState controlsVisible;
    /**
     * selectedIndex starts at 1, the index handleKey treats as play/pause; 0 seeks back and 2
     * seeks forward.
     */
    public final androidx.compose.runtime.MutableState selectedIndex;
    public final androidx.compose.runtime.MutableState positionMs;
    public final androidx.compose.runtime.MutableState durationMs;
    /**
     * canPlayNext starts true and afterwards holds refreshState's playing test.
     */
    public final androidx.compose.runtime.MutableState canPlayNext;
    /** The player's light as last switched: on, off, or null when unknown (SaveResultCoroutine). */
    public final androidx.compose.runtime.MutableState<Object> last = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
    /**
     * Whether the player asks which light the light button switches: set when no saved choice
     * ("player_light") names one of the lights (PlayerLightLambda); the pick clears it (PinEntryHandler).
     */
    public final androidx.compose.runtime.MutableState<Boolean> showPlayerPicker = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(Boolean.FALSE, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
    public final androidx.media3.common.Player player;
    /**
     * The three callbacks are set from outside and may stay null; handleKey invokes one only when
     * it is non-null.
     */
    public Function0 onCenterAction;
    public Function0 onSkipForward;
    public Function0 onSkipBack;
    /**
     * Wall-clock milliseconds of the last handled key, 0 until the first one; unhandled keys leave
     * it unchanged.
     */
    public long lastKeyTime;

    public RemoteKeyHandler(androidx.media3.exoplayer.ExoPlayer player) {
        this.player = player;
        Boolean off = Boolean.FALSE;
        androidx.compose.runtime.SnapshotMutationPolicy m = androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy();
        this.repeatOne = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(off, m);
        this.shuffleOn = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(off, m);
        this.canSeek = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(off, m);
        this.repeatAll = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(off, m);
        this.lastSeekTarget = androidx.compose.runtime.SnapshotStateKt.mutableStateOf((Object) null, m);
        this.muted = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(off, m);
        this.paused = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(off, m);
        this.controlsVisible = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(off, m);
        this.selectedIndex = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(1, m);
        Long l0 = 0L;
        this.positionMs = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(l0, m);
        this.durationMs = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(l0, m);
        Object canPlayNext = Boolean.TRUE;
        this.canPlayNext = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(canPlayNext, m);
    }

    /**
     * Seeking needs isCurrentMediaItemSeekable() true, isCurrentMediaItemLive() false and
     * getDuration() above zero. A zero getDuration() makes seekBy do nothing.
     */
    public final boolean isPlayable() {
        androidx.media3.common.Player p = this.player;
        return ((androidx.media3.common.BasePlayer) p).isCurrentMediaItemSeekable() && !((androidx.media3.common.BasePlayer) p).isCurrentMediaItemLive() && ((androidx.media3.exoplayer.ExoPlayer) p).getDuration() > 0L;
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
        androidx.compose.runtime.MutableState repeatAll = this.repeatAll;
        // controls is the selected-button index state, not the visibility flag.
        androidx.compose.runtime.MutableState controls = this.selectedIndex;
        androidx.compose.runtime.MutableState canSeek = this.canSeek;
        androidx.compose.runtime.MutableState repeatOne = this.repeatOne;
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
                ((androidx.media3.exoplayer.ExoPlayer) this.player).setPlayWhenReady(true);
                // The explicit play and pause codes force the state rather than toggling, then
                // refresh at once; the shared tail refreshes again.
                refreshState();
                break;
            case 127:
                ((androidx.media3.exoplayer.ExoPlayer) this.player).setPlayWhenReady(false);
                refreshState();
                break;
            case 21:
                if (isControlsVisible()) {
                    // Left moves the selection down and stops at 0; with the controls hidden it
                    // seeks back instead.
                    int max = getSelectedIndex() - 1;
                    controls.setValue(max >= 0 ? max : 0);
                } else {
                    seekBy(-ActionFactoryKt.seekStepMs);
                }
                break;
            case 22:
                if (isControlsVisible()) {
                    int next = getSelectedIndex() + 1;
                    // Index of the last visible control button.
                    int last = 2;
                    // The last index is 2, plus one for canSeek, one for repeatOne and one for
                    // repeatAll. With all three set it is 2 + 1 + 1 + 1 = 5; with only repeatAll
                    // it is 3. Right then stops at that index, so pressing it on 5 stays on 5.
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
                    controls.setValue(next > last ? last : next);
                } else {
                    seekBy(ActionFactoryKt.seekStepMs);
                }
                break;
            case 23:
            case 66:
                if (isControlsVisible()) {
                    int current = getSelectedIndex();
                    if (current == 0) {
                        seekBy(-ActionFactoryKt.seekStepMs);
                    } else if (current == 2) {
                        seekBy(ActionFactoryKt.seekStepMs);
                    } else {
                        boolean lastButton = false;
                        if ((Boolean) repeatAll.getValue()) {
                            // This repeats the right-key count without the repeatAll button.
                            // lastButton is therefore true only for the extra index that repeatAll
                            // adds, and that index runs onSkipBack.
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
                            // Index 1, and any index no branch above claims, toggles play/pause
                            // directly.
                            togglePlayPause();
                            action = null;
                        }
                        if (action != null) {
                            action.invoke();
                        }
                    }
                } else {
                    // With the controls hidden, centre or enter does not touch playback. It only
                    // resets the selection to play/pause, and the tail below then shows the
                    // controls.
                    controls.setValue(1);
                }
                break;
            default:
                return false;
        }

        // Every handled key refreshes state, shows the controls and records the time. seekBy and
        // togglePlayPause have already refreshed, so those paths refresh twice.
        this.refreshState();
        this.setControlsVisible(true);
        this.lastKeyTime = System.currentTimeMillis();
        return true;
    }

    public final void refreshState() {
        androidx.media3.exoplayer.ExoPlayer store = (androidx.media3.exoplayer.ExoPlayer) this.player;
        Object pos = store.getCurrentPosition();
        androidx.compose.runtime.MutableState provider = this.positionMs;
        provider.setValue(pos);

        // getDuration() is negative (C.TIME_UNSET) while the duration is unknown, so it is floored
        // to 0 for the UI.
        long dur = kotlin.ranges.RangesKt.coerceAtLeast(store.getDuration(), 0L);
        provider = this.durationMs;
        provider.setValue(dur);

        // Playback state 4 is Player.STATE_ENDED, so an ended item counts as not playing even
        // while play-when-ready stays set.
        boolean canPlay;
        // canPlayNext uses the same test togglePlayPause uses to pick setPlayWhenReady(false). Keep both in
        // step.
        if (store.getPlayWhenReady() && store.getPlaybackState() != 4) {
            canPlay = true;
        } else {
            canPlay = false;
        }

        provider = this.canPlayNext;
        provider.setValue(canPlay);

        provider = this.canSeek;
        provider.setValue(true);
    }

    public final void setControlsVisible(boolean visible) {
        androidx.compose.runtime.MutableState provider = this.controlsVisible;
        provider.setValue(visible);
    }

    public final void seekBy(long deltaMs) {
        if (!this.isPlayable()) {
            return;
        }
        androidx.media3.common.Player player = this.player;
        // The target is clamped to [0, duration]. At 5,000 ms a delta of -10,000 seeks to 0; at
        // 58,000 ms of a 60,000 ms item a delta of +10,000 seeks to 60,000.
        long target = kotlin.ranges.RangesKt.coerceIn(((androidx.media3.exoplayer.ExoPlayer) player).getCurrentPosition() + deltaMs, 0L, ((androidx.media3.exoplayer.ExoPlayer) player).getDuration());
        ((androidx.media3.common.BasePlayer) player).seekTo(target);
        refreshState();
    }

    public final void togglePlayPause() {
        androidx.media3.common.Player player = this.player;
        androidx.media3.exoplayer.ExoPlayer store = (androidx.media3.exoplayer.ExoPlayer) player;
        // Playing means play-when-ready is set and the item has not ended. A playing item pauses,
        // while a paused or ended one gets play-when-ready set to true.
        if (store.getPlayWhenReady() && store.getPlaybackState() != 4) {
            store.setPlayWhenReady(false);
        } else {
            store.setPlayWhenReady(true);
        }
        refreshState();
    }
}
