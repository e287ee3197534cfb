package app.ui

import androidx.compose.runtime.mutableStateOf

object FavouritesStore {
  // Observable state, so readers recompose when it changes.
  private val favoritesState = mutableStateOf<List<IptvFavourite>>(emptyList())
  val favouritesState get() = favoritesState
  val usageState = mutableStateOf<Map<String, Int>>(emptyMap())

  val localFavorites: List<IptvFavourite> get() = favoritesState.value
  val usageCounts: Map<String, Int> get() = usageState.value

  /** Recompute the tiles from the known movie entries plus up to ten random [extra] titles. */
  fun rebuild(
    prefs: Preferences,
    favourites: List<IptvFavourite>,
    extra: List<IptvItem>,
  ) {
    val candidates = mutableMapOf<String, IptvFavourite>()
    val channelPool = ChannelListState.getChannels()
    val chooser = prefs.getProfiles()
    val activeIds = chooser.map { it.id }
    val perProfile = loadWatchlists(prefs, activeIds)
    val watchlistPool = perProfile.values.flatten()
    val pinned = favourites
    // Only movie entries are seeded. On a duplicate key, later sources overwrite earlier ones:
    // pinned over watchlist over channel.
    val seeded = (channelPool + watchlistPool + pinned).filter { it.kind == MediaKind.Movies }
    for (e in seeded) {
      candidates[e.key()] = e
    }
    // Random extra titles never replace an entry that already has the same key.
    for (m in extra.shuffled().take(10)) {
      val ev = IptvFavourite(MediaKind.Movies, m.id, m.name, m.poster, m.extension)
      candidates.putIfAbsent(ev.key(), ev)
    }
    // Keep six of the candidates in random order.
    favView = candidates.values.toList().shuffled().take(6)
    // Counts reset on each rebuild, so they only cover the current tiles.
    usageState.value = emptyMap()
  }

  /** Rebuilds with [favourites] and no extra titles. */
  fun refresh(prefs: Preferences, favourites: List<IptvFavourite>) {
    // This also clears the usage counts.
    rebuild(prefs, favourites, emptyList())
  }

  /**
   * Adds one to the usage count of [key] when it is one of the current tiles.
   */
  fun recordUsage(key: String) {
    // Keys that are not among the current tiles are ignored.
    val current = localFavorites
    val match = current.find { it.key() == key }
    if (match != null) {
      val counts = usageCounts
      // Copying and then assigning a new map lets observers of usageState see the change.
      val next = counts.toMutableMap()
      val prior = next[key] ?: 0
      next[key] = prior + 1
      usageState.value = next
    }
  }

  /**
   * The setter is private, so callers can only read the tiles through localFavorites.
   */
  private var favView: List<IptvFavourite>
    get() = favoritesState.value
    set(value) { favoritesState.value = value }
}

/** Each profile's watchlist, by profile id, as stored under "watchlist_<id>". */
fun loadWatchlists(prefs: Preferences, ids: List<String>): Map<String, List<IptvFavourite>> =
  ids.associateWith { parseWatchlist(prefs.getStringOrEmpty("watchlist_$it")) }
