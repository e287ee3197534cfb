/*
 * Forwards every one of its parameters, in the same order, to HomeScreen2.HomeContent and returns
 * that result, adding no logic of its own.
 */
package app.ui

import androidx.compose.runtime.Composable

/**
 * Because the call is positional, the parameter order here must match HomeContent's exactly, and
 * inserting or moving a parameter on one side alone shifts values into the wrong slots. The
 * compiler catches this only where the types differ: swapping onBack and onRefresh, both (Any?) ->
 * Unit, would still compile.
 */
@Composable
fun MainScreenContent(
    items: List<*>,
    groups: List<*>,
    tags: List<*>,
    enabled: Boolean,
    onSelect: (String) -> Boolean,
    onBack: (Any?) -> Unit,
    onRefresh: (Any?) -> Unit,
    header: LauncherSettings,
    onSearch: (Any?) -> Unit,
    sections: List<*>,
    leadingIcon: () -> Unit,
    trailingIcon: () -> Unit,
    actions: List<*>,
    onFilter: (Any?) -> Unit,
    footers: List<*>,
    onSort: (Any?) -> Unit,
    title: String,
    onClose: (Any?) -> Unit,
    rows: List<*>,
    onRetry: (Any?) -> Unit,
    chips: List<*>,
    onSubmit: (Any?) -> Unit,
    subtitle: String?,
    onDismiss: () -> Unit,
    showDetails: Boolean,
    extras: List<*>?,
    showBanner: Boolean,
    theme: Profile?,
    showTitle: Boolean,
    config: DayPlan?,
    style: TapoConfig,
    columns: List<*>,
    onPick: (Chore) -> Unit,
    label: String?,
    options: List<*>,
    destination: Preferences,
    navigator: IptvConfig,
    onLoad: (Any?) -> Unit,
    onSave: (Any?) -> Unit,
    onFocus: (AppEntry) -> Unit,
    onExpand: (Any?) -> Unit,
    onCollapse: (Any?) -> Unit,
    onHover: (Any?) -> Unit,
    onDrag: () -> Unit,
    onDrop: (Any?) -> Unit,
    extrasMap: Map<*, *>,
    onLongPress: (Any?, Any?) -> Any?,
    entries: List<*>,
    onDoubleTap: (Any?, Any?) -> Any?,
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
