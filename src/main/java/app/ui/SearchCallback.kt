package app.ui

/**
 * What a live-channel search hands [ContentRepository.search] for each kind it searches: the ids of
 * the categories chosen for that kind.
 */
typealias SearchCallback = (MediaKind) -> Set<String>
