package app.ui;

/**
 * An event carrying a ChoiceEvent payload.
 */
public final class PayloadEvent extends Event {
   public final ChoiceEvent payload;

   public PayloadEvent(ChoiceEvent payload) {
      this.payload = payload;
   }
}
