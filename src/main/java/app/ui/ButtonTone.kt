package app.ui

/** How an ActionButton is coloured: the plain translucent look, or the accent colour. */
enum class ButtonTone { Normal, Primary }
