package app.ui

/** A grid entry drawn as a letter avatar ([AvatarItemRenderer]): its [name] and a caption line, [detail] (none when null). */
data class AvatarItem(val name: String, val detail: String?)
