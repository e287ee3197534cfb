/*
 * Checked exception with no message, code or other fields.
 */
package app.ui;

public final class StopException extends Exception {}
