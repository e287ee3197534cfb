package app.ui;

/**
 * A checked exception that carries only a message.
 */
public final class DownloadException extends Exception {
   public DownloadException(String message) {
      super(message);
   }

   /**
    * The int is accepted but not kept. Only the message is stored.
    */
   public DownloadException(String message, int code) {
      super(message);
   }
}
