package app.ui

import java.io.File

/** One page of the picture gallery: the picture file it shows. */
data class GalleryItem(val content: File)
