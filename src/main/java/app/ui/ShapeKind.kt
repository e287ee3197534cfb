package app.ui

/** The shapes of the Learn shapes game, with the name shown on the answer tiles. */
enum class ShapeKind(val label: String) {
    Circle("Circle"),
    Square("Square"),
    Triangle("Triangle"),
    Rectangle("Rectangle"),
    Star("Star"),
    Heart("Heart"),
    Diamond("Diamond"),
    Oval("Oval")
}
