/*
 * Value type for ping, download rate and an upload rate that may be null.
 */
package app.ui

data class SpeedResult(val pingMs: Int, val downMbps: Double, val upMbps: Double?)
