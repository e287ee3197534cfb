package app.ui

/** What the stories screen shows; [Tales] is the classic-book shelf. */
interface Shelf
