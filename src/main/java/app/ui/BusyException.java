package app.ui;

/**
 * Exception carrying the "busy" code.
 */
public final class BusyException extends Exception {
    public final String code;

    /**
     * code is always "busy". No message or cause is set.
     */
    public BusyException() {
        this.code = "busy";
    }
}
