package app.ui

/** The network folder the photo frame copies pictures from: a stored share's id and the folder's path in it ("" for its top). */
data class PhotoSource(val shareId: String, val path: String)
