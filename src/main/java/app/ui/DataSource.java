/*
 * Marker interface with no methods; FileSource implements it.
 */
package app.ui;

public interface DataSource {}
