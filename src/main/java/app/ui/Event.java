/*
 * Empty abstract base; PayloadEvent, SelectionEvent and SourceEvent extend it.
 */
package app.ui;

public abstract class Event {}
