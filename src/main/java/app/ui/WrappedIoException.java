/*
 * IOException that carries a message and the original cause, so callers that catch IOException can
 * still reach the underlying error.
 */
package app.ui;

import java.io.IOException;

public final class WrappedIoException extends IOException {
    public WrappedIoException(String message, Throwable cause) {
        super(message, cause);
    }
}
