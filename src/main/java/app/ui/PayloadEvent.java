package app.ui;

/**
 * An event carrying a IptvFavourite payload.
 */
public final class PayloadEvent extends Event {
   public final IptvFavourite payload;

   public PayloadEvent(IptvFavourite payload) {
      this.payload = payload;
   }
}
