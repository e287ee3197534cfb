/*
 * Presents a NetShare as a DataSource by holding it in share.
 */
package app.ui

class ShareProvider(val share: NetShare) : DataSource
