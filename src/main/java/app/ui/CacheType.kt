package app.ui

/** Which cache a clear-cache action empties: the catalog lists, the guide, or the logos. */
enum class CacheType { Catalog, Guide, Logos }
