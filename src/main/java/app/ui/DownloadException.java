package app.ui;

/**
 * A checked exception that carries only a message.
 */
public final class DownloadException extends Exception {
   public DownloadException(String message) {
      super(message);
   }
}
