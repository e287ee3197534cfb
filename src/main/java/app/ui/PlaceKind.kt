package app.ui

/** What a file-browser entry is, worked out from its extension by mediaTypeOf. */
enum class PlaceKind { Folder, Image, Video, Audio, Apk, Other }
