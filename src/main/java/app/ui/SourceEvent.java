/*
 * Event carrying one PhoneAsk value, stored as given.
 */
package app.ui;

public final class SourceEvent extends Event {
   public final PhoneAsk source;

   public SourceEvent(PhoneAsk source) {
      this.source = source;
   }
}
