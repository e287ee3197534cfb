/*
 * Fills the home screen's TV lazy list with a header item, then items for each configured row,
 * chosen by the kind of the row's first entry. Built-in kinds appear only when their data is
 * non-empty. That data is either the lists passed in or SceneStore and Notifications, read while
 * the list is built. Apps falls back to a no-apps message, and any other kind goes to the generic
 * HomeRow with settings, day plan and row metadata. Keys join the kind with the row index, so a
 * kind repeated in several rows still gets distinct keys.
 */
package app.ui

import androidx.compose.ui.geometry.Rect
import androidx.tv.foundation.lazy.list.TvLazyListScope

/**
 * The mixed home layout: rows and built-in pages as separate items.
 * Lazy, so only what's on screen is composed.
 */
class HomeRowsContent(
    private val rows: List<List<HomeRowKind>>,
    private val titleProvider: () -> String,
    private val title: String,
    private val subtitle: String,
    private val sceneItems: List<ContinueItem>,
    private val notificationItems: List<IptvFavourite>,
    private val watchlistItems: List<IptvFavourite>,
    private val gameItems: List<GamePlay>,
    private val buttonItems: List<HomeButton>,
    private val appItems: List<AppEntry>,
    private val onNowAction: (ContinueItem, Int) -> Unit,
    private val continueAction: (ContinueItem) -> Unit,
    private val sceneAction: (String) -> Unit,
    private val onNowContext: ContentRepository,
    private val notificationAction: (Any, IptvFavourite) -> Unit,
    private val watchlistAction: (IptvFavourite) -> Unit,
    private val gameAction: (GamePlay) -> Unit,
    private val buttonAction: (HomeButton) -> Unit,
    private val appOpenAction: (AppEntry) -> Unit,
    private val appLaunchAction: (AppEntry) -> Unit,
    private val appMenuAction: (Rect) -> Unit,
    private val settings: LauncherSettings,
    private val dayPlan: DayPlan,
    private val rowsMeta: List<RowConfig>,
    private val rowClickAction: (RowContext) -> Unit,
    private val rowLongPressAction: () -> Unit
) : Function1<TvLazyListScope, Unit> {
    /**
     * Items are registered in call order, so the header always comes before every row.
     */
    override fun invoke(scope: TvLazyListScope) {
        scope.item(key = "top") {
            HomeHeader(titleProvider, title, subtitle)
        }
        // row.first() throws on an empty inner list, so each row must hold at least one kind.
        rows.forEachIndexed { index, row ->
            when (row.first()) {
                // sceneItems feeds this row; ContinueRow gets both callbacks, one taking the item
                // with an Int and one taking only the item.
                HomeRowKind.Continue ->
                    if (sceneItems.isNotEmpty())
                        scope.item(key = "continue$index") {
                            ContinueRow(sceneItems, onNowAction, continueAction)
                        }
                // This check reads SceneStore when the list is built, not a constructor list, so
                // changes there show only after the list is rebuilt.
                HomeRowKind.Scenes ->
                    if (SceneStore.getScenes().isNotEmpty())
                        scope.item(key = "scenes$index") {
                            SceneListItem(onSceneTapped = sceneAction)
                        }
                HomeRowKind.Notifications ->
                    if (Notifications.getItems().isNotEmpty())
                        scope.item(key = "notifications$index") { NotificationsList() }
                // OnNow shows notificationItems together with the repository and a callback whose
                // first argument is typed Any.
                HomeRowKind.OnNow ->
                    if (notificationItems.isNotEmpty())
                        scope.item(key = "onnow$index") {
                            OnNowRow(notificationItems, onNowContext, notificationAction)
                        }
                HomeRowKind.Watchlist ->
                    if (watchlistItems.isNotEmpty())
                        scope.item(key = "watchlist$index") {
                            ShelfItemContent(watchlistItems, watchlistAction)
                        }
                // Watchlist, Games and Buttons all use the same ShelfItemContent, each with its
                // own list and click callback.
                HomeRowKind.Games ->
                    if (gameItems.isNotEmpty())
                        scope.item(key = "games$index") {
                            ShelfItemContent(gameItems, gameAction)
                        }
                HomeRowKind.Buttons ->
                    if (buttonItems.isNotEmpty())
                        scope.item(key = "buttons$index") {
                            ShelfItemContent(buttonItems, buttonAction)
                        }
                // Each page is tagged with its row index, so pages from
                // separate Apps rows never collide.
                HomeRowKind.Apps ->
                    if (appItems.isNotEmpty())
                        // Five apps to a page.
                        appItems.chunked(5).forEachIndexed { pageIndex, page ->
                            scope.item(key = "apps$index-$pageIndex") {
                                // Twelve apps in row 3 become pages of 5, 5 and 2, keyed apps3-0,
                                // apps3-1 and apps3-2.
                                AppsPage(
                                    page,
                                    appOpenAction,
                                    appLaunchAction,
                                    appMenuAction
                                )
                            }
                        }
                    else
                        scope.item(key = "noapps$index") {
                            NoAppsMessage()
                        }
                else -> scope.item(key = "row$index") {
                    // A kind without its own branch passes the whole row list, not only its first
                    // kind, to HomeRow.
                    HomeRow(row, settings, dayPlan, rowsMeta, rowClickAction, rowLongPressAction, sceneAction)
                }
            }
        }
    }
}
