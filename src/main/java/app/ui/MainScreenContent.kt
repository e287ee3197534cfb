package app.ui

import androidx.compose.runtime.Composable

/**
 * Arguments go to HomeScreen2.HomeContent by position, in the same order. Many share a type
 * (MainActivityHandler, ChoreOrPinCheck, LauncherContent, List<*>), so adding or reordering a
 * parameter here must be matched there: a swap would still compile and silently wire the wrong
 * callback or list.
 */
@Composable
fun MainScreenContent(
    items: List<*>,
    groups: List<*>,
    tags: List<*>,
    enabled: Boolean,
    onSelect: (String) -> Boolean,
    onBack: MainActivityHandler,
    onRefresh: MainActivityHandler,
    header: LauncherSettings,
    onSearch: MainActivityHandler,
    sections: List<*>,
    leadingIcon: () -> Unit,
    trailingIcon: () -> Unit,
    actions: List<*>,
    onFilter: MainActivityHandler,
    footers: List<*>,
    onSort: MainActivityHandler,
    title: String?,
    onClose: MainActivityHandler,
    rows: List<*>,
    onRetry: MainActivityHandler,
    chips: List<*>,
    onSubmit: MainActivityHandler,
    subtitle: String?,
    onDismiss: () -> Unit,
    showDetails: Boolean,
    extras: List<*>?,
    showBanner: Boolean,
    theme: Profile?,
    showTitle: Boolean,
    config: DayPlan?,
    style: TapoConfig?,
    columns: List<*>,
    onPick: (Chore) -> Unit,
    label: String?,
    options: List<*>,
    destination: Preferences,
    navigator: IptvConfig?,
    onLoad: MainActivityHandler,
    onSave: MainActivityHandler,
    onFocus: (AppEntry) -> Unit,
    onExpand: MainActivityHandler,
    onCollapse: MainActivityHandler,
    onHover: MainActivityHandler,
    onDrag: () -> Unit,
    onDrop: MainActivityHandler,
    extrasMap: Map<*, *>,
    onLongPress: LauncherContent,
    entries: List<*>,
    onDoubleTap: LauncherContent,
) =
    HomeScreen2.HomeContent(
        items, groups, tags, enabled, onSelect, onBack, onRefresh, header, onSearch,
        sections, leadingIcon, trailingIcon, actions, onFilter, footers, onSort,
        title, onClose, rows, onRetry, chips, onSubmit, subtitle,
        onDismiss, showDetails, extras, showBanner, theme, showTitle,
        config, style, columns, onPick, label, options,
        destination, navigator, onLoad, onSave, onFocus, onExpand,
        onCollapse, onHover, onDrag, onDrop, extrasMap, onLongPress,
        entries, onDoubleTap,
    )
