package app.ui

/**
 * One system file (BIOS) a console needs, as BiosRegistry lists it: the file name under the
 * system folder and whether the console can't start without it.
 */
data class ParamInfo(val name: String, val required: Boolean)
