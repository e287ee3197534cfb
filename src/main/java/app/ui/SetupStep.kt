package app.ui

/**
 * The first-run wizard's steps, in order. SetupScreen picks each step's panel by ordinal and counts
 * the steps between Welcome and Done.
 */
enum class SetupStep(val title: String) {
    Welcome("Welcome"),
    Location("Your town"),
    Display("Clock and display"),
    Profile("Your profile"),
    Channels("TV channels"),
    Everyday("Everyday settings"),
    Done("All set")
}
