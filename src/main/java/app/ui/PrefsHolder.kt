/*
 * Holds six untyped fields that different methods cast to different types. The action-mode methods
 * treat copyAction, pasteAction, items and createdIds as click callbacks, and show a menu entry
 * for each one that is non-null. rebuildTimelines and addTrack treat them as media period ids, a
 * queue list and a period-to-timeline map. mediaSourceFactory treats items as a factory cache,
 * copyAction as a DataSource.Factory and createdIds as a set of built types. A holder works only
 * with the methods that match what was stored in its fields; other methods' casts throw
 * ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.rtsp.RtspMediaSource
import com.google.common.base.Supplier
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import androidx.compose.ui.platform.actionmodecallback.MenuItemOption

class PrefsHolder {
    @JvmField
    var prefs: Any? = null

    @JvmField
    var items: Any? = null

    @JvmField
    var createdIds: Any? = null

    @JvmField
    var defaultItem: Any? = null

    @JvmField
    var copyAction: Any? = null

    @JvmField
    var pasteAction: Any? = null

    /**
     * Stores each argument unchanged, so every non-null Function0 slot becomes a menu entry in
     * onCreateActionMode.
     */
    constructor(
        prefs: Preferences,
        items: Function0<*>?,
        createdIds: Function0<*>?,
        defaultItem: Function0<*>?,
        copyAction: Function0<*>?,
        pasteAction: Function0<*>?
    ) {
        this.prefs = prefs
        this.items = items
        this.createdIds = createdIds
        this.defaultItem = defaultItem
        this.copyAction = copyAction
        this.pasteAction = pasteAction
    }

    /**
     * Leaves every field null, so the action-mode methods add no entries until fields are
     * assigned.
     */
    constructor()

    /**
     * Puts item into sink with the timeline to use for it. A null item adds nothing. An item
     * absent from timeline with no entry in the createdIds map also adds nothing.
     */
    fun addTrack(sink: ImmutableMap.Builder<MediaSource.MediaPeriodId, Timeline>, item: MediaSource.MediaPeriodId?, timeline: Timeline) {
        if (item == null) {
            return
        }
        // Periods missing from the new timeline fall back to the timeline stored for them.
        val track = if (timeline.getIndexOfPeriod(item.periodUid) != -1) {
            timeline
        } else {
            (createdIds as ImmutableMap<Any?, Any?>)[item] as Timeline? ?: return
        }
        // Guava's buildOrThrow throws on a repeated key, so callers must pass each item at most
        // once per builder.
        sink.put(item, track)
    }

    fun currentPasteAction(): Function0<*>? = pasteAction as Function0<*>?

    fun currentPrefs(): Preferences = prefs as Preferences

    /**
     * Returns a Supplier that builds a new media-source factory on each get(). Types 0 and 1 load
     * their factory class by name, types 2 and 3 use directly referenced classes, and type 4 wraps
     * ProgressiveMediaSource.Factory. Any other type, or a class that cannot be loaded, yields
     * null.
     */
    fun mediaSourceFactory(type: Int): Supplier<*>? {
        val cache = items as HashMap<Int, Supplier<*>?>
        // containsKey is used instead of a null check, so a cached null is returned at once and
        // the lookup is not repeated.
        if (cache.containsKey(type)) {
            return cache[type]
        }
        // Captured by the suppliers below, so every factory they build shares this data source
        // factory.
        val dataSourceFactory = copyAction as DataSource.Factory
        var factory: Supplier<*>? = null
        try {
            when (type) {
                0 -> {
                    val factoryClass = Class.forName("androidx.media3.exoplayer.dash.DashMediaSource\$Factory")
                        .asSubclass(MediaSource.Factory::class.java)
                    factory = Supplier { DefaultMediaSourceFactory.newInstance(factoryClass, dataSourceFactory) }
                }

                1 -> {
                    val factoryClass = Class.forName("androidx.media3.exoplayer.smoothstreaming.SsMediaSource\$Factory")
                        .asSubclass(MediaSource.Factory::class.java)
                    factory = Supplier { DefaultMediaSourceFactory.newInstance(factoryClass, dataSourceFactory) }
                }

                2 -> {
                    val factoryClass = HlsMediaSource.Factory::class.java.asSubclass(MediaSource.Factory::class.java)
                    factory = Supplier { DefaultMediaSourceFactory.newInstance(factoryClass, dataSourceFactory) }
                }

                3 -> {
                    val factoryClass = RtspMediaSource.Factory::class.java.asSubclass(MediaSource.Factory::class.java)
                    // The RTSP factory is created without the data source factory.
                    factory = Supplier { DefaultMediaSourceFactory.newInstance(factoryClass) }
                }

                4 -> {
                    factory = Supplier { ProgressiveMediaSource.Factory(dataSourceFactory) }
                }
            }
        } catch (e: ClassNotFoundException) {
            // The optional module is not on the classpath.
        }
        // Stored even when null, so an unknown type or a failed class lookup is remembered as
        // unavailable.
        cache[type] = factory
        // Only types that produced a supplier are recorded in createdIds.
        if (factory != null) {
            (createdIds as HashSet<Int>).add(type)
        }
        return factory
    }

    /**
     * Looks up the callback for the clicked id: copy uses copyAction, paste uses pasteAction, cut
     * uses items and select-all uses createdIds. For these ids it runs the callback if it is set,
     * finishes the mode and returns true. Any other id returns false and leaves the mode open. A
     * null item makes the !! throw.
     */
    fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        val callback = when (item!!.itemId) {
            MENU_ITEM_COPY -> copyAction as Function0<*>?
            MENU_ITEM_PASTE -> pasteAction as Function0<*>?
            MENU_ITEM_CUT -> items as Function0<*>?
            MENU_ITEM_SELECT_ALL -> createdIds as Function0<*>?
            else -> return false
        }
        callback?.invoke()
        mode?.finish()
        return true
    }

    /**
     * Only nullness is checked here. A slot is cast to Function0 only when its entry is clicked or
     * the menu is prepared.
     */
    fun onCreateActionMode(mode: ActionMode?, menu: Menu?) {
        require(menu != null) { "onCreateActionMode requires a non-null menu" }
        require(mode != null) { "onCreateActionMode requires a non-null mode" }
        if (copyAction != null) {
            addMenuItem(OPTION_COPY, menu)
        }
        if (pasteAction != null) {
            addMenuItem(OPTION_PASTE, menu)
        }
        if (items != null) {
            addMenuItem(OPTION_CUT, menu)
        }
        if (createdIds != null) {
            addMenuItem(OPTION_SELECT_ALL, menu)
        }
    }

    /**
     * Brings the menu in line with the slots as they are now, adding entries for slots that became
     * non-null and removing entries for slots that became null. Returns false only when mode or
     * menu is null.
     */
    fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        if (mode == null || menu == null) {
            return false
        }
        syncMenuItem(menu, OPTION_COPY, copyAction as Function0<*>?)
        syncMenuItem(menu, OPTION_PASTE, pasteAction as Function0<*>?)
        syncMenuItem(menu, OPTION_CUT, items as Function0<*>?)
        syncMenuItem(menu, OPTION_SELECT_ALL, createdIds as Function0<*>?)
        return true
    }

    /**
     * createdIds is replaced only at the end, so addTrack still reads the previous period map
     * while the new one is built. With an empty queue, copyAction, pasteAction and defaultItem are
     * added in that order. Each later one is guarded by Objects.equals against the earlier ones.
     */
    fun rebuildTimelines(timeline: Timeline) {
        // The expected size is only a capacity hint; the builder grows for longer queues.
        val builder = ImmutableMap.builderWithExpectedSize<MediaSource.MediaPeriodId, Timeline>(4)
        val queue = items as ImmutableList<Any?>
        if (queue.isEmpty()) {
            addTrack(builder, copyAction as MediaSource.MediaPeriodId?, timeline)
            // Example: copyAction A, pasteAction A and defaultItem B give the keys A and B, with A
            // added only once.
            if (!java.util.Objects.equals(pasteAction as MediaSource.MediaPeriodId?, copyAction as MediaSource.MediaPeriodId?)) {
                addTrack(builder, pasteAction as MediaSource.MediaPeriodId?, timeline)
            }
            if (!java.util.Objects.equals(defaultItem as MediaSource.MediaPeriodId?, copyAction as MediaSource.MediaPeriodId?)
                && !java.util.Objects.equals(defaultItem as MediaSource.MediaPeriodId?, pasteAction as MediaSource.MediaPeriodId?)
            ) {
                addTrack(builder, defaultItem as MediaSource.MediaPeriodId?, timeline)
            }
        } else {
            // Queue entries are added in queue order. A repeated id in the queue would make
            // buildOrThrow throw.
            for (i in 0 until queue.size) {
                addTrack(builder, queue[i] as MediaSource.MediaPeriodId?, timeline)
            }
            // defaultItem is added only when the queue does not already hold it, which keeps the
            // keys distinct.
            if (!queue.contains(defaultItem as MediaSource.MediaPeriodId?)) {
                addTrack(builder, defaultItem as MediaSource.MediaPeriodId?, timeline)
            }
        }
        createdIds = builder.buildOrThrow()
    }

    /**
     * MENU_ITEM_* are compared with menu item ids. OPTION_* are one more than the index of the
     * MenuItemOption entry whose id is that menu item id.
     */
    companion object {
        private const val MENU_ITEM_COPY = 0
        private const val MENU_ITEM_PASTE = 1
        private const val MENU_ITEM_CUT = 2
        private const val MENU_ITEM_SELECT_ALL = 3

        private const val OPTION_COPY = 1
        private const val OPTION_PASTE = 2
        private const val OPTION_CUT = 3
        private const val OPTION_SELECT_ALL = 4

        @JvmStatic
        fun addMenuItem(
            option: Int,
            menu: Menu
        ) {
            // option is 1-based, so option 1 reads entries[0]. Zero, or a value above the number
            // of entries, throws IndexOutOfBoundsException.
            val itemId = MenuItemOption.entries[option - 1].id
            // The title comes from the entry's id. An id outside 0 to 3 throws
            // NoWhenBranchMatchedException.
            val titleRes = when (MenuItemOption.entries[option - 1].id) {
                MENU_ITEM_COPY -> android.R.string.copy
                MENU_ITEM_PASTE -> android.R.string.paste
                MENU_ITEM_CUT -> android.R.string.cut
                MENU_ITEM_SELECT_ALL -> android.R.string.selectAll
                else -> throw NoWhenBranchMatchedException()
            }
            // The id is also passed as the order argument, so the entries sort by id.
            menu.add(0, itemId, MenuItemOption.entries[option - 1].id, titleRes)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }

        @JvmStatic
        fun syncMenuItem(
            menu: Menu,
            option: Int,
            callback: Function0<*>?
        ) {
            // An entry is added only when it is absent and removed only when it is present.
            // Repeated prepare calls therefore leave exactly one entry for each non-null callback.
            if (callback != null && menu.findItem(MenuItemOption.entries[option - 1].id) == null) {
                addMenuItem(option, menu)
            } else if (callback == null && menu.findItem(MenuItemOption.entries[option - 1].id) != null) {
                menu.removeItem(MenuItemOption.entries[option - 1].id)
            }
        }

        /**
         * Returns the first queued item that matches the player's current period and ad position.
         * defaultItem is tried only when the queue is empty. player must be an ExoPlayer, or the cast
         * throws.
         */
        @JvmStatic
        fun findMatchingItem(
            player: Player,
            items: ImmutableList<Any?>,
            defaultItem: MediaSource.MediaPeriodId?,
            window: Timeline.Period
        ): MediaSource.MediaPeriodId? {
            val exoPlayer = player as ExoPlayer
            val timeline = exoPlayer.currentTimeline
            val windowIndex = exoPlayer.currentPeriodIndex
            // An empty timeline gives a null uid, and the next ad group below stays -1.
            val periodUid = if (timeline.isEmpty) null else timeline.getUidOfPeriod(windowIndex)
            // Outside an ad, the next ad group is looked up from the position within the period:
            // the player position in microseconds minus the period's offset in its window. For
            // example, 5000 ms at offset 0 gives 5000000 us. getPeriod overwrites the passed
            // window object as scratch space.
            val nextAdGroupIndex = if (!exoPlayer.isPlayingAd && !timeline.isEmpty) {
                timeline.getPeriod(
                    windowIndex,
                    window
                ).getAdGroupIndexAfterPositionUs(Util.msToUs(exoPlayer.currentPosition) - window.positionInWindowUs)
            } else {
                -1
            }

            for (i in 0 until items.size) {
                // Each element is cast to MediaPeriodId, so any other element type throws.
                val item = items[i] as MediaSource.MediaPeriodId
                if (matchesItem(
                        item,
                        periodUid,
                        exoPlayer.isPlayingAd,
                        exoPlayer.currentAdGroupIndex,
                        exoPlayer.currentAdIndexInAdGroup,
                        nextAdGroupIndex
                    )
                ) {
                    return item
                }
            }

            if (items.isEmpty() && defaultItem != null) {
                if (matchesItem(
                        defaultItem,
                        periodUid,
                        exoPlayer.isPlayingAd,
                        exoPlayer.currentAdGroupIndex,
                        exoPlayer.currentAdIndexInAdGroup,
                        nextAdGroupIndex
                    )
                ) {
                    return defaultItem
                }
            }

            return null
        }

        @JvmStatic
        fun matchesItem(
            candidate: MediaSource.MediaPeriodId,
            periodUid: Any?,
            playingAd: Boolean,
            adGroupIndex: Int,
            adIndex: Int,
            nextAdGroupIndex: Int
        ): Boolean {
            // Kotlin's != calls equals, so uids are compared by value, not by identity.
            if (candidate.periodUid != periodUid) {
                return false
            }
            // During an ad, adGroupIndex and adIndexInAdGroup must equal the playing ad's group and index. Otherwise adGroupIndex must
            // be -1 and nextAdGroupIndex must equal nextAdGroupIndex.
            return if (playingAd) {
                candidate.adGroupIndex == adGroupIndex && candidate.adIndexInAdGroup == adIndex
            } else {
                // Example: not in an ad and with next ad group 2, a candidate with the same uid,
                // ad group -1 and next group 2 matches. One with ad group 0 does not.
                candidate.adGroupIndex == -1 && candidate.nextAdGroupIndex == nextAdGroupIndex
            }
        }
    }
}
