package app.ui

import kotlin.jvm.internal.Lambda

// Passes the stored event to the click callback; every index does the same.
class ItemClickAction(
  val onClick: Function1<IptvFavourite, Unit>,
  val event: IptvFavourite,
  val index: Int,
) : Lambda<Unit>(0), Function0<Unit> {
  override operator fun invoke() {
    // Every branch forwards the same event, so index never changes the outcome, even out of range.
    when (index) {
      0 -> {
        onClick(event)
      }
      1 -> {
        onClick(event)
      }
      2 -> {
        onClick(event)
      }
      3 -> {
        onClick(event)
      }
      4 -> {
        onClick(event)
      }
      else -> {
        onClick(event)
      }
    }
  }
}
