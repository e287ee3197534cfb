package app.ui

/**
 * The games on the Learn menu, shown as cards in this order. The pick handler goes by ordinal:
 * Times, AddSub, Time, MyWords and Stars open their own screen, the others start a round at once.
 */
enum class LearnGame(val emoji: String, val title: String, val subtitle: String) {
    Times("\u2716\ufe0f", "Times tables", "Pick the tables to practise"),
    AddSub("\u2795", "Adding and taking away", "Sums up to 10, 20 or 100"),
    MissingLetter("\ud83d\udd24", "Missing letter", "Which letter is missing?"),
    Spelling("\u270f\ufe0f", "Spelling", "Choose the right spelling"),
    Time("\ud83d\udd50", "Telling the time", "Read the clock"),
    Shapes("\ud83d\udd37", "Shapes", "What shape is this?"),
    Colours("\ud83c\udfa8", "Colours", "Name and find colours"),
    MyWords("\ud83d\udcdd", "My words", "Spell the words from home"),
    Counting("\ud83d\udd22", "Counting", "How many can you count?"),
    Letters("\ud83c\udd70\ufe0f", "Letters", "Find the letter"),
    Stars("\u2b50", "My star chart", "Stars earned this week")
}
