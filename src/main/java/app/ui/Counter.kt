/*
 * Builds the Learn part of a remote-driven Compose screen: a game menu, setup pickers, a
 * multiple-choice question loop, a letter-tile spelling game, a weekly star chart, and helpers
 * that build answer options and clock wording. showGameScreen holds which game and which round are
 * active and swaps between these screens; picking a game either starts a round at once or opens a
 * picker whose choice creates the round. showQuestion and showSpellingWords each keep their own
 * position, score and finished flag, report the score through onFinished when a round ends, then
 * hand over to showResult. Play again resets that state and bumps a round counter, so remembered
 * questions, letters and focus are rebuilt. All speech goes through one TextToSpeechManager that
 * showGameScreen creates and shuts down when it leaves composition.
 */
package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import app.dispatch.ArithmeticQuestionFactory
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.withFocusGroup

/**
 * Name and colour pairs; the order matters because colorPalette keeps only the first eight, which
 * leaves black and white out of it.
 */
val colors = listOf(
    "red" to Color(0xFFE53935), "blue" to Color(0xFF1E88E5),
    "green" to Color(0xFF43A047), "yellow" to Color(0xFFFDD835),
    "orange" to Color(0xFFFB8C00), "purple" to Color(0xFF8E24AA),
    "pink" to Color(0xFFF48FB1), "brown" to Color(0xFF6D4C41),
    "black" to Color(0xFF212121), "white" to Color(0xFFFFFFFF)
)

/**
 * Each word is paired with one picture that shows it.
 */
val emojiWords = listOf(
    "cat" to "🐱", "dog" to "🐶", "sun" to "☀️", "hat" to "🎩", "bus" to "🚌",
    "fish" to "🐟", "frog" to "🐸", "duck" to "🦆", "tree" to "🌳", "star" to "⭐",
    "moon" to "🌙", "cake" to "🎂", "book" to "📖", "ball" to "⚽", "bird" to "🐦",
    "milk" to "🥛", "apple" to "🍎", "house" to "🏠", "boat" to "⛵", "snow" to "❄️",
    "ship" to "🚢", "bed" to "🛏️", "cow" to "🐄", "pig" to "🐷", "hen" to "🐔",
    "bee" to "🐝", "car" to "🚗", "key" to "🔑", "egg" to "🥚", "pizza" to "🍕",
    "horse" to "🐴", "mouse" to "🐭", "rabbit" to "🐰", "flower" to "🌸",
    "clock" to "🕐", "train" to "🚆", "drum" to "🥁", "lion" to "🦁",
    "sheep" to "🐑", "spider" to "🕷️", "plane" to "✈️", "robot" to "🤖",
    "zebra" to "🦓"
)

/** Spelling word paired with a sentence where "___" marks the gap. */
val sentenceGaps = listOf(
    "because" to "We stayed inside ___ it was raining.",
    "friend" to "My best ___ came to play.",
    "people" to "Lots of ___ were at the park.",
    "said" to "Mum ___ it was time for bed.",
    "were" to "The children ___ very happy.",
    "they" to "___ went to the shop.",
    "there" to "Look over ___ at the big dog.",
    "where" to "___ did you put your shoes?",
    "school" to "We walk to ___ every day.",
    "little" to "The ___ mouse ran away.",
    "children" to "The ___ played in the garden.",
    "again" to "Can we read it ___?",
    "water" to "I would like a drink of ___.",
    "every" to "I brush my teeth ___ day.",
    "great" to "That was a ___ game!",
    "door" to "Please shut the ___.",
    "before" to "Wash your hands ___ dinner.",
    "after" to "We go to the park ___ school.",
    "would" to "I ___ like some juice.",
    "could" to "She ___ jump very high.",
    "should" to "You ___ say please.",
    "house" to "We live in a big ___.",
    "mother" to "My ___ made a cake.",
    "father" to "My ___ read me a story.",
    "brother" to "My little ___ is two.",
    "sister" to "My ___ is six.",
    "break" to "Do not ___ the cup.",
    "busy" to "The bees are very ___.",
    "beautiful" to "What a ___ flower!",
    "different" to "Every snowflake is ___.",
    "pretty" to "She wore a ___ dress.",
    "clothes" to "Put on your ___.",
    "thought" to "I ___ it was Monday.",
    "enough" to "Have you had ___ to eat?",
    "answer" to "Do you know the ___?",
    "heard" to "I ___ a loud noise.",
    "learn" to "We ___ new things at school.",
    "special" to "Today is a ___ day.",
    "bought" to "Dad ___ some bread.",
    "island" to "We sailed to an ___."
)

/** Emoji → plural word, for counting pictures. */
val emojiPlurals = listOf(
    "🍎" to "apples", "⭐" to "stars", "🎈" to "balloons",
    "🐟" to "fish", "🚗" to "cars", "🐶" to "dogs",
    "🐥" to "chicks", "🍪" to "biscuits"
)

/** The first eight colours, without their names. */
val colorPalette: List<Color> = colors.take(8).map { it.second }

/**
 * Shows a title over one button per option; a press passes the option's Int, not its label, to
 * onPick, so callers can map labels to any value.
 */
@Composable
fun showChoiceGroup(title: String, options: List<Pair<String, Int>>, onPick: (Int) -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(top = 20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(title, color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Only index 0 asks for initial focus, so the remote starts on the first choice; for
            // the AddSub picker that is "Up to 10".
            options.forEachIndexed { index, option ->
                optionCard(
                    option.first, null,
                    if (index == 0) Modifier.weight(1f).withFocusGroup() else Modifier.weight(1f),
                    onClick = { onPick(option.second) }
                )
            }
        }
    }
}

/** Clock face showing the given hour and minute. */
@Composable
fun showNumberTile(hour: Int, minute: Int, size: Float) {
    // The Float is turned straight into dp for a square canvas, so 170f draws the clock in a
    // 170.dp by 170.dp square.
    Canvas(Modifier.size(size.dp)) { drawClock(hour, minute) }
}

/**
 * Draws the menu header and the game cards; the caller owns the sound flag and the chosen game,
 * and this only reports presses.
 */
@Composable
fun showLearnMenu(soundOn: Boolean, focusFirst: Boolean, onToggleSound: () -> Unit, onPick: (LearnGame) -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(top = 14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text("\ud83c\udf93  Learn", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                Text(
                    "Choose a game. Use the arrows and OK on the remote.",
                    color = AppTheme.colors().secondaryText,
                    fontSize = 14.sp
                )
            }
            // The label shows the current value of soundOn; flipping it and saving it happen in
            // the caller's onToggleSound.
            optionCard(
                if (soundOn) "\ud83d\udd0a  Sound on" else "\ud83d\udd07  Sound off", null,
                Modifier,
                onClick = onToggleSound
            )
        }
        // Cards are laid out four per row in LearnGame.entries order, so seven games would give a
        // row of 4 and a row of 3.
        LearnGame.entries.chunked(4).forEachIndexed { rowIndex, row ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Only the very first card asks for initial focus, and only when focusFirst is
                // true; showGameScreen sets that after the player returns from a game.
                row.forEachIndexed { index, game ->
                    showWordCard(
                        game,
                        if (rowIndex == 0 && index == 0 && focusFirst) Modifier.withFocusGroup() else Modifier,
                        { onPick(game) }
                    )
                }
            }
        }
    }
}

/**
 * Top-level Learn screen: a when over activeQuiz and pickedGame decides which single screen is
 * shown, and the callbacks passed down change those two values to move between screens.
 */
@Composable
fun showGameScreen(profile: String) {
    val context = LocalContext.current
    // Mode 0 is Context.MODE_PRIVATE; the same "launcher" preferences file is read here for the
    // sound setting and written when it is toggled.
    val prefs = remember { context.getSharedPreferences("launcher", 0) }
    val store = remember { Preferences(context) }
    // The stored sound setting is read only on first composition; after that soundOn is the live
    // value and each toggle writes it back.
    var soundOn by remember { mutableStateOf(prefs.getBoolean("learn_sound", true)) }
    val speaker = remember { TextToSpeechManager(context) }
    // The speaker is remembered for the life of this screen and shut down once when the screen
    // leaves composition.
    DisposableEffect(Unit) { onDispose { speaker.shutdown() } }

    var pickedGame by remember { mutableStateOf<LearnGame?>(null) }
    // Holds the game being played, the number of questions in the round and the function that
    // makes each new question; null means no question round is running.
    var activeQuiz by remember { mutableStateOf<Triple<LearnGame, Int, () -> Question>?>(null) }
    // Becomes true only after leaving a game, so the menu grabs focus on return but not on the
    // very first show.
    var focusMenu by remember { mutableStateOf(false) }

    // Back is only intercepted while a game or picker is open; on the menu itself it is disabled
    // and the press goes to whatever handles back outside this screen.
    BackHandler(activeQuiz != null || pickedGame != null) {
        activeQuiz = null
        pickedGame = null
        focusMenu = true
    }
    // Curried so each game gets its own (correct, total) callback that saves the result under that
    // game for this profile.
    val finishedFor: (LearnGame) -> (Int, Int) -> Unit = { game ->
        { correct, total -> saveResult(store, profile, game, correct, total) }
    }
    // Does the same as the back handler, so leaving by button and leaving by the remote's back key
    // end in the same state.
    val backToMenu = {
        activeQuiz = null
        pickedGame = null
        focusMenu = true
    }

    // Copied to a local val because a delegated var cannot be smart-cast, and the branch below
    // needs a non-null quiz.
    val quiz = activeQuiz
    // Order matters: activeQuiz is checked first, so once a picker creates a round it replaces the
    // picker even though pickedGame still names that game.
    when {
        quiz != null -> showQuestion(
            quiz.first.title, quiz.second, soundOn, speaker, quiz.third, finishedFor(quiz.first), backToMenu
        )
        // The picker hands back the chosen set of tables, which becomes a new round.
        pickedGame == LearnGame.Times -> showTimesTablePicker { tables -> activeQuiz = timesTableRound(tables) }
        // The Int of the picked option is the upper limit passed to sumsRound, for example 20 for
        // "Up to 20".
        pickedGame == LearnGame.AddSub -> showChoiceGroup(
            "\u2795  How big should the numbers be?",
            listOf("Up to 10" to 10, "Up to 20" to 20, "Up to 100" to 100)
        ) { max -> activeQuiz = sumsRound(max) }
        // The Int of the picked option (1, 2 or 3) is the level passed to clockRound.
        pickedGame == LearnGame.Time -> showChoiceGroup(
            "\ud83d\udd50  Which times?",
            listOf("O'clock and half past" to 1, "Quarter past and quarter to" to 2, "Every 5 minutes" to 3)
        ) { level -> activeQuiz = clockRound(level) }
        // spellingWords is called again whenever showGameScreen recomposes, so the list comes
        // fresh from the store each time.
        pickedGame == LearnGame.MyWords -> showSpellingWords(
            spellingWords(store, profile), soundOn, speaker, finishedFor(LearnGame.MyWords), backToMenu
        )
        pickedGame == LearnGame.Stars -> showStarChart(profile, store, backToMenu)
        else -> showLearnMenu(
            soundOn,
            focusMenu,
            {
                // The new value is written right after the flip, so the saved flag always matches
                // what the button shows.
                soundOn = !soundOn
                prefs.edit().putBoolean("learn_sound", soundOn).apply()
            },
            { game ->
                pickedGame = game
                // Both are set on every pick; when startRound returns null the when falls through
                // to the pickedGame branches, which show a picker or another screen.
                activeQuiz = startRound(game)
            }
        )
    }
}

/**
 * Card for one game; it tracks its own focus and swaps to a white face with the accent border and
 * dark text while focused.
 */
@Composable
fun showWordCard(game: LearnGame, modifier: Modifier, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    // onFocusChanged is placed before clickable, so it observes the focus of the clickable node
    // that follows it in the chain.
    Column(
        modifier.width(206.dp)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .background(
                if (focused) Color.White else Color.White.copy(alpha = 0.1f),
                RoundedCornerShape(16.dp)
            )
            .border(
                if (focused) 4.dp else 1.dp,
                if (focused) AppTheme.colors().accent else Color.White.copy(alpha = 0.16f),
                RoundedCornerShape(16.dp)
            )
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        Text(game.emoji, fontSize = 32.sp)
        Text(
            game.title,
            color = if (focused) AppTheme.colors().background else Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
        // The subtitle gets a dark fixed colour on the white focused face and the theme's secondary text
        // colour otherwise, so it stays readable on both.
        Text(
            game.subtitle,
            color = if (focused) Color(0xFF30365E) else AppTheme.colors().secondaryText,
            fontSize = 13.sp,
            maxLines = 1
        )
    }
}

/**
 * Toggle chip: selected decides the fill, focus adds a 4dp white border, and the two are
 * independent, so a chip can be both selected and focused.
 */
@Composable
fun showNumberChip(text: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Box(
        modifier.onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .background(
                if (selected) AppTheme.colors().accent else Color.White.copy(alpha = 0.12f),
                RoundedCornerShape(16.dp)
            )
            .border(if (focused) 4.dp else 0.dp, if (focused) Color.White else Color.Transparent, RoundedCornerShape(16.dp))
            .padding(horizontal = 26.dp, vertical = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text,
            color = if (selected) AppTheme.colors().background else Color.White,
            fontSize = 30.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/** Answer card; the content is told whether it sits on the focused plain (white) background. */
@Composable
fun showAnswerTile(
    state: TileState,
    modifier: Modifier,
    onClick: () -> Unit,
    content: @Composable (Boolean) -> Unit
) {
    // Each tile keeps its own focus flag; it is reset whenever the tile leaves composition, such
    // as when the key around the tiles changes.
    var focused by remember { mutableStateOf(false) }
    // Right and Wrong use fixed fills whatever the focus state, so the feedback colour shows even
    // on the focused tile.
    val fill = when (state) {
        TileState.Plain -> if (focused) Color.White else Color.White.copy(alpha = 0.14f)
        TileState.Right -> Color(0xFF2E9E5B)
        TileState.Wrong -> Color(0xFFC94C4C)
    }
    Box(
        modifier.widthIn(min = 150.dp)
            .height(88.dp)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .background(fill, RoundedCornerShape(20.dp))
            .border(if (focused) 4.dp else 0.dp, if (focused) AppTheme.colors().accent else Color.Transparent, RoundedCornerShape(20.dp))
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.Center
    ) {
        // True only in the one case with a white background, which lets the label switch to dark
        // text there.
        content(focused && state == TileState.Plain)
    }
}

/**
 * End-of-round screen showing stars, the score and a message, with buttons to replay or go back.
 */
@Composable
fun showResult(
    correct: Int,
    total: Int,
    soundOn: Boolean,
    speaker: TextToSpeechManager,
    onAgain: () -> Unit,
    onBack: () -> Unit
) {
    // starCount turns the score into stars; the message and the star row below are both driven by
    // this value.
    val stars = starCount(correct, total)
    // Any value other than 1, 2 or 3, including 0, gets the encouraging "Never mind" line.
    val message = when (stars) {
        1 -> "Good try. Have another go!"
        2 -> "Well done!"
        3 -> "Brilliant!"
        else -> "Never mind. Try again!"
    }
    // Keyed on Unit, so the score is read out once each time this screen enters composition; a
    // replay removes it, so the next result is spoken again.
    LaunchedEffect(Unit) {
        if (soundOn) speaker.speak("You got $correct out of $total. $message")
    }
    Column(
        Modifier.fillMaxSize().padding(top = 30.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Filled stars followed by empty ones make a row of three when stars is 0 to 3; for
        // example 2 gives two filled stars and one empty one.
        Text("\u2b50".repeat(stars) + "\u2606".repeat(3 - stars), fontSize = 64.sp)
        Text(
            "You got $correct out of $total",
            color = Color.White,
            fontSize = 34.sp,
            fontWeight = FontWeight.Bold
        )
        Text(message, color = AppTheme.colors().accent, fontSize = 26.sp)
        Row(
            Modifier.padding(top = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Play again takes initial focus, so pressing OK straight away starts a new round.
            optionCard("\u25b6  Play again", null, Modifier.weight(1f).withFocusGroup(), onClick = onAgain)
            optionCard("Back to Learn", null, Modifier.weight(1f), onClick = onBack)
        }
    }
}

/**
 * Runs count multiple-choice questions from nextQuestion, scoring each first pick, then shows
 * showResult. A round is identified by round, and each question by index within it.
 */
@Composable
fun showQuestion(
    title: String,
    count: Int,
    soundOn: Boolean,
    speaker: TextToSpeechManager,
    nextQuestion: () -> Question,
    onFinished: (Int, Int) -> Unit,
    onBack: () -> Unit
) {
    val scope = rememberCoroutineScope()
    var index by remember { mutableStateOf(0) }
    var score by remember { mutableStateOf(0) }
    var picked by remember { mutableStateOf<Int?>(null) }
    var finished by remember { mutableStateOf(false) }
    var round by remember { mutableStateOf(0) }
    // A new question is drawn only when index or round changes, so recompositions during feedback
    // keep the same one; after Play again index returns to 0 but round goes from 0 to 1, so the
    // key differs and a fresh question is drawn.
    val question = remember(index, round) { nextQuestion() }

    // Reads each new question aloud; finished is in the keys so the effect restarts at the end of
    // a round, and the check then stops it speaking.
    LaunchedEffect(index, round, finished) {
        if (soundOn && !finished) speaker.speak(question.spokenText)
    }
    // Reports the score once per finished round; round is a key, so a replayed round that finishes
    // reports again.
    LaunchedEffect(finished, round) {
        if (finished) onFinished(score, count)
    }

    // The reset in onAgain must clear picked and score as well as index, and round++ forces a
    // fresh first question even though index goes back to 0.
    if (finished) {
        showResult(score, count, soundOn, speaker, {
            index = 0
            score = 0
            picked = null
            finished = false
            round++
        }, onBack)
        return
    }

    Column(
        Modifier.fillMaxSize().padding(top = 12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(title, color = AppTheme.colors().secondaryText, fontSize = 16.sp, letterSpacing = 1.5.sp)
            Text(
                "Question ${index + 1} of $count     \u2b50 $score",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
            // Lets the child hear the current prompt again at any time, even when sound is off.
            optionCard("\ud83d\udd0a  Again", null, Modifier, onClick = { speaker.speak(question.spokenText) })
        }
        Text(question.prompt, color = AppTheme.colors().text, fontSize = 22.sp, textAlign = TextAlign.Center)
        // A question may carry any mix of clock, shape, colour, picture and big text; each present
        // part is drawn in this fixed order.
        question.clock?.let { showNumberTile(it.first, it.second, 170f) }
        question.shape?.let { showIcon(it.first, it.second, 130f) }
        question.colour?.let {
            Box(
                Modifier.size(110.dp)
                    .background(it, CircleShape)
                    .border(3.dp, Color.White.copy(alpha = 0.5f), CircleShape)
            )
        }
        val picture = question.picture
        // Pictures that span several lines, such as rows of counting emoji, use the smaller size
        // so they fit.
        if (!picture.isBlank()) {
            Text(
                picture,
                fontSize = if (picture.contains('\n')) 40.sp else 64.sp,
                textAlign = TextAlign.Center
            )
        }
        val bigText = question.bigText
        // Text longer than 16 characters drops to 30.sp; a short sum like "12 + 7" stays at 54.sp.
        if (!bigText.isBlank()) {
            Text(
                bigText,
                color = Color.White,
                fontSize = if (bigText.length > 16) 30.sp else 54.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 2
            )
        }
        // The fixed 30dp box keeps the same space whether or not feedback is showing, so the tiles
        // do not jump when a pick is made.
        Box(Modifier.height(30.dp), contentAlignment = Alignment.Center) {
            val choice = picked
            if (choice != null) {
                if (choice == question.answer) {
                    Text(
                        "\u2705  Well done!",
                        color = Color(0xFF7BE28F),
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                } else {
                    // A wrong pick shows the correct option's text, looked up by question.answer.
                    Text(
                        "\u274c  Not quite. It is " + question.options[question.answer],
                        color = Color(0xFFFFB3B3),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
        // Keyed per question so the tiles are rebuilt with fresh focus state and initial focus
        // returns to the first tile.
        key(index, round) {
            Row(horizontalArrangement = Arrangement.spacedBy(18.dp)) {
                question.options.forEachIndexed { i, option ->
                    val state = if (picked != null) {
                        if (i == question.answer) TileState.Right
                        else if (picked == i) TileState.Wrong
                        else TileState.Plain
                    } else {
                        TileState.Plain
                    }
                    showAnswerTile(
                        state,
                        if (i == 0) Modifier.withFocusGroup() else Modifier,
                        {
                            // Presses are ignored while feedback is showing, so only the first
                            // pick of a question can score.
                            if (picked == null) {
                                picked = i
                                val right = i == question.answer
                                if (right) score++
                                scope.launch {
                                    if (soundOn) {
                                        speaker.speak(if (right) "Well done!" else "It is ${question.options[question.answer]}")
                                    }
                                    delay(1500)
                                    picked = null
                                    if (index + 1 >= count) finished = true else index++
                                }
                            }
                        }
                    ) { highlight -> ItemContentLambda3(question, i, option)(highlight, currentComposer, 0) }
                }
            }
        }
    }
}

/**
 * Same sizing rule as showNumberTile: the Float becomes the side length in dp.
 */
@Composable
fun showIcon(shape: ShapeKind, color: Color, size: Float) {
    Canvas(Modifier.size(size.dp)) { drawShape(shape, color) }
}

/**
 * Spelling game in two phases per word: look at the word, then pick its letters in order from
 * shuffled tiles. Up to ten words are played per round, then showResult takes over.
 */
@Composable
fun showSpellingWords(
    words: List<String>,
    soundOn: Boolean,
    speaker: TextToSpeechManager,
    onFinished: (Int, Int) -> Unit,
    onBack: () -> Unit
) {
    // With no words there is only a help text and a back button, and the early return skips all
    // the round state below.
    if (words.isEmpty()) {
        Column(
            Modifier.fillMaxSize().padding(top = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                "\ud83d\udcdd  My spelling words",
                color = Color.White,
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                "There are no words yet. On the web remote open Family, Learning, and type the words your child needs to learn (one on each line).",
                color = AppTheme.colors().secondaryText,
                fontSize = 17.sp
            )
            optionCard("Back to Learn", null, Modifier.withFocusGroup(), onClick = onBack)
        }
        return
    }

    val scope = rememberCoroutineScope()
    var round by remember { mutableStateOf(0) }
    // Each round takes a new random draw of at most ten words: a list of 4 gives a round of 4, a
    // list of 25 gives 10.
    val roundWords = remember(round) { words.shuffled().take(10) }
    var wordIndex by remember { mutableStateOf(0) }
    var score by remember { mutableStateOf(0) }
    var mistakes by remember { mutableStateOf(0) }
    var looking by remember { mutableStateOf(true) }
    var finished by remember { mutableStateOf(false) }
    var solved by remember { mutableStateOf(false) }
    // -1 means no tile is showing the wrong-pick flash.
    var wrongTile by remember { mutableStateOf(-1) }

    if (finished) {
        // Placed inside the finished branch and keyed on round, so the result is reported once per
        // finished round.
        LaunchedEffect(round) { onFinished(score, roundWords.size) }
        // round++ draws a new set of words; the other resets put the first word back in the look
        // phase.
        showResult(score, roundWords.size, soundOn, speaker, {
            round++
            wordIndex = 0
            score = 0
            mistakes = 0
            looking = true
            finished = false
            solved = false
        }, onBack)
        return
    }

    val word = roundWords[wordIndex]
    // The word's letters plus two letters it does not contain, mixed up.
    val letters = remember(wordIndex, round) {
        (word.toList() + ('a'..'z').filter { !word.contains(it) }.shuffled().take(2)).shuffled()
    }
    // Keyed on the word and the round, so the typed letters and used tiles start empty for each
    // word but survive a switch back to the look phase.
    var typed by remember(wordIndex, round) { mutableStateOf("") }
    var found by remember(wordIndex, round) { mutableStateOf(emptySet<Int>()) }

    // Says the word whenever a look phase starts, including after "Look again".
    LaunchedEffect(wordIndex, looking, round) {
        if (soundOn && looking) speaker.speak(word)
    }
    // Clears the flash after 600 ms; pressing the same wrong tile again while it is still set does
    // not change the key, so the first timer still ends the flash.
    LaunchedEffect(wrongTile) {
        if (wrongTile >= 0) {
            delay(600)
            wrongTile = -1
        }
    }

    Column(
        Modifier.fillMaxSize().padding(top = 14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("MY SPELLING WORDS", color = AppTheme.colors().secondaryText, fontSize = 16.sp, letterSpacing = 1.5.sp)
            Text(
                "Word ${wordIndex + 1} of ${roundWords.size}     \u2b50 $score",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
            optionCard("\ud83d\udd0a  Say it", null, Modifier, onClick = { speaker.speak(word) })
        }
        if (looking) {
            Text("Look at the word. Say it. Remember it!", color = AppTheme.colors().text, fontSize = 22.sp)
            Text(word, color = Color.White, fontSize = 80.sp, fontWeight = FontWeight.Bold)
            optionCard("I've got it  \u25b6", null, Modifier.withFocusGroup(), onClick = { looking = false })
        } else {
            Text("Now spell it. Choose the letters in order.", color = AppTheme.colors().text, fontSize = 22.sp)
            // Shows typed letters then gaps; for "cat" with "ca" typed this reads "c a _".
            Text(
                word.indices.joinToString(" ") { i -> if (i < typed.length) typed[i].toString() else "_" },
                color = if (solved) Color(0xFF7BE28F) else Color.White,
                fontSize = 56.sp,
                fontWeight = FontWeight.Bold
            )
            Box(Modifier.height(28.dp), contentAlignment = Alignment.Center) {
                if (solved) {
                    Text(
                        if (mistakes == 0) "\u2705  Perfect!" else "\u2705  You did it!",
                        color = Color(0xFF7BE28F),
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            key(wordIndex, round) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // withIndex runs before chunking, so tileIndex is the tile's place in letters,
                    // not in its row; with rows of eight, tile 9 is the second tile of the second
                    // row.
                    letters.withIndex().toList().chunked(8).forEachIndexed { rowIndex, row ->
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            for ((tileIndex, letter) in row) {
                                // A used tile stays green even if it was flashed wrong earlier,
                                // because found is checked first.
                                val state = if (found.contains(tileIndex)) TileState.Right
                                else if (tileIndex == wrongTile) TileState.Wrong
                                else TileState.Plain
                                // Only the first tile of the first row asks for initial focus.
                                val focusModifier = if (rowIndex == 0 && tileIndex == row.first().index) {
                                    Modifier.withFocusGroup()
                                } else {
                                    Modifier
                                }
                                showAnswerTile(
                                    state,
                                    focusModifier.widthIn(min = 70.dp),
                                    {
                                        // Solved words and already used tiles ignore presses, so
                                        // one tile can never supply two letters.
                                        if (!solved && !found.contains(tileIndex)) {
                                            // Any unused tile holding the next needed letter is
                                            // accepted; in "book" either "o" tile can be picked
                                            // first, and the other then serves for the third
                                            // letter.
                                            if (typed.length < word.length && word[typed.length] == letter) {
                                                typed += letter
                                                found = found + tileIndex
                                                // The last correct letter completes the word, adds a
                                                // point and starts the pause before the next word or
                                                // the result.
                                                if (typed.length == word.length) {
                                                    solved = true
                                                    score++
                                                    scope.launch {
                                                        if (soundOn) speaker.speak(word)
                                                        delay(1500)
                                                        // After the last word the round ends; otherwise the
                                                        // next word starts in the look phase with its
                                                        // mistake count cleared.
                                                        if (wordIndex + 1 >= roundWords.size) {
                                                            finished = true
                                                        } else {
                                                            wordIndex++
                                                            mistakes = 0
                                                            solved = false
                                                            looking = true
                                                        }
                                                    }
                                                }
                                            } else {
                                                // A wrong letter adds a mistake and flashes that
                                                // tile but keeps the typed progress.
                                                mistakes++
                                                wrongTile = tileIndex
                                            }
                                        }
                                    }
                                ) { highlight -> showLabel(letter.toString(), highlight) }
                            }
                        }
                    }
                }
            }
            // Going back to look counts as a mistake, so the word can no longer be "Perfect!", but
            // the letters already typed are kept.
            if (!solved) {
                optionCard("\ud83d\udc40  Look again", null, Modifier, onClick = {
                    mistakes++
                    looking = true
                })
            }
        }
    }
}

// Stars per day for this week, with the best result of each game since the week began.
@Composable
fun showStarChart(profile: String, store: Preferences, onBack: () -> Unit) {
    // Results are read once when the chart opens; later saves do not show until it is opened
    // again.
    val results = remember { gameResults(store, profile) }
    // The current week's days with their star and game counts; the first entry gives the week's
    // start date used below.
    val week = remember { weekSummary(results, LocalDate.now()) }
    val weekStars = week.sumOf { it.stars }
    // Only the total for last week is kept, for the comparison in the summary line.
    val lastWeekStars = remember { weekSummary(results, LocalDate.now().minusWeeks(1)).sumOf { it.stars } }
    // Not remembered, so the highlighted day follows the current date on each recomposition.
    val today = LocalDate.now()
    // Results dated on or after the week's first day are kept by comparing strings; ISO yyyy-MM-dd
    // text sorts in date order.
    val bestByGame = remember {
        val since = week.first().date.toString()
        results.filter { it.date >= since }
            .groupBy { it.game }
            .mapValues { (_, list) -> list.maxByOrNull { it.correct * 100 / maxOf(it.total, 1) }!! }
    }

    Column(
        Modifier.fillMaxSize().padding(top = 14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text("\u2b50  My star chart", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                // 20 or more stars gets the superstar line; otherwise the count is shown, with
                // last week's total added only when it is above zero.
                val summary = when {
                    weekStars >= 20 -> "A superstar week! \ud83c\udf1f"
                    weekStars > 0 -> "That is " + weekStars + " " + (if (weekStars == 1) "star" else "stars") +
                        " this week" + (if (lastWeekStars > 0) " (last week $lastWeekStars)" else "")
                    else -> "Play a game to earn your first stars this week!"
                }
                Text(summary, color = AppTheme.colors().accent, fontSize = 17.sp)
            }
            optionCard("Back to Learn", null, Modifier.withFocusGroup(), onClick = onBack)
        }
        Row(
            Modifier.fillMaxWidth().height(250.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            // One bar per day; the Row's bottom alignment makes bars of different heights share a
            // baseline.
            for (day in week) {
                val isToday = day.date == today
                Column(
                    Modifier.weight(1f),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    val stars = day.stars
                    Text(
                        if (stars > 0) "\u2b50 " + stars else "",
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Height is 11dp per star plus 6dp, capped at 15 stars: 0 stars gives 6dp, 3
                    // gives 39dp, and 15 or more give 171dp.
                    Box(
                        Modifier.fillMaxWidth()
                            .height((stars.coerceAtMost(15) * 11 + 6).dp)
                            .padding(top = 4.dp)
                            .background(
                                if (stars > 0) AppTheme.colors().accent else Color.White.copy(alpha = 0.1f),
                                RoundedCornerShape(10.dp)
                            )
                    )
                    // Short day names in the UK locale; today's name sits on a white pill with
                    // dark bold text.
                    Text(
                        day.date.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.UK),
                        Modifier.padding(top = 6.dp)
                            .background(if (isToday) Color.White else Color.Transparent, CircleShape)
                            .padding(horizontal = 12.dp, vertical = 2.dp),
                        color = if (isToday) AppTheme.colors().background else AppTheme.colors().secondaryText,
                        fontSize = 16.sp,
                        fontWeight = if (isToday) FontWeight.Bold else FontWeight.Normal
                    )
                    val games = day.games
                    Text(
                        if (games > 0) games.toString() + " " + (if (games == 1) "game" else "games") else "",
                        color = AppTheme.colors().secondaryText,
                        fontSize = 12.sp
                    )
                }
            }
        }
        // Lists each game's best score this week, using the game's string form as its name.
        if (bestByGame.isNotEmpty()) {
            Text(
                "Best this week:  " + bestByGame.entries.joinToString("   \u00b7   ") { (game, best) ->
                    "$game ${best.correct}/${best.total}"
                },
                color = AppTheme.colors().secondaryText,
                fontSize = 14.sp,
                maxLines = 2
            )
        }
    }
}

/**
 * Picker for times tables 1 to 12; it starts on 2, 5 and 10 and passes the chosen set to onStart.
 */
@Composable
fun showTimesTablePicker(onStart: (Set<Int>) -> Unit) {
    var tables by remember { mutableStateOf(setOf(2, 5, 10)) }
    Column(
        Modifier.fillMaxSize().padding(top = 20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(
            "\u2716\ufe0f  Which times tables?",
            color = Color.White,
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            "Press OK on a number to pick it or drop it, then choose Start.",
            color = AppTheme.colors().secondaryText,
            fontSize = 15.sp
        )
        (1..12).chunked(6).forEachIndexed { rowIndex, row ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Index 1 of the first row is the 2 chip, so focus starts on a table that is
                // selected by default.
                row.forEachIndexed { index, number ->
                    showNumberChip(
                        number.toString(),
                        tables.contains(number),
                        if (rowIndex == 0 && index == 1) Modifier.withFocusGroup() else Modifier,
                        { tables = if (number in tables) tables - number else tables + number }
                    )
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Presets replace the whole selection rather than adding to it.
            optionCard("2, 5 and 10", null, Modifier.weight(1f), onClick = { tables = setOf(2, 5, 10) })
            optionCard("All of them", null, Modifier.weight(1f), onClick = { tables = (1..12).toSet() })
            // Start does nothing while the set is empty, and its label then asks for a table
            // instead.
            optionCard(
                if (tables.isEmpty()) "Pick a table first" else "\u25b6  Start", null,
                Modifier.weight(1f),
                onClick = { if (tables.isNotEmpty()) onStart(tables) }
            )
        }
    }
}

/**
 * Labels longer than seven characters drop to 26.sp so long answers fit on one line.
 */
@Composable
fun showLabel(text: String, highlighted: Boolean) {
    Text(
        text,
        color = if (highlighted) AppTheme.colors().background else Color.White,
        fontSize = if (text.length > 7) 26.sp else 38.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1
    )
}

/** Up to three wrong options from the candidates (then the next numbers above the answer),
 *  shuffled with the answer; returns the option texts and the answer's index. */
fun buildChoiceOptions(answer: Int, candidates: List<Int>): Pair<List<String>, Int> {
    // The LinkedHashSet drops duplicate candidates; negatives and the answer itself are skipped,
    // and at most three are taken from the shuffled list.
    val set = LinkedHashSet<Int>()
    for (c in candidates.shuffled()) {
        if (c >= 0 && c != answer && set.size < 3) set.add(c)
    }
    // If fewer than three were found, numbers above the answer fill the gaps; numbers already in
    // the set are not added twice. For answer 5 with candidates [5, 6], the set is {6}, step 1
    // gives 6 again, then 7 and 8 fill it.
    var step = 1
    while (set.size < 3) {
        val c = step + answer
        step++
        if (c != answer) set.add(c)
    }
    // The answer is added only after the wrong options, so it appears once and indexOf finds its
    // single position after shuffling.
    val numbers = (set.toList() + answer).shuffled()
    return numbers.map { it.toString() } to numbers.indexOf(answer)
}

/** Time in words below level 3, otherwise as digits ("7:05"). */
fun formatClockTime(level: Int, hour: Int, minute: Int): String {
    // Level 3 and above uses digits with a two-digit minute: hour 7 and minute 5 give "7:05".
    if (level >= 3) return String.format("%d:%02d", hour, minute)
    // The hour after, for "to" phrases: 11 gives 12 and 12 wraps to 1.
    val nextHour = hour % 12 + 1
    return when {
        minute == 0 -> "$hour o'clock"
        minute == 15 -> "quarter past $hour"
        minute == 30 -> "half past $hour"
        minute == 45 -> "quarter to $nextHour"
        // Other minutes count past the hour up to 30 and to the next hour after it: 7:20 is "20
        // past 7" and 7:50 is "10 to 8".
        minute < 30 -> "$minute past $hour"
        else -> "${60 - minute} to $nextHour"
    }
}

/**
 * The rounds a Learn game starts: the game, the number of questions and the function that makes
 * each question. Games with their own screen first (Times, AddSub, Time, MyWords, Stars) give null.
 */
fun startRound(game: LearnGame): Triple<LearnGame, Int, () -> Question>? = when (game) {
    LearnGame.MissingLetter -> Triple(game, 10, MissingLetterQuestion)
    LearnGame.Spelling -> Triple(game, 10, SpellingQuestionFactory())
    LearnGame.Shapes -> Triple(game, 10, ShapeQuestionProvider)
    LearnGame.Colours -> Triple(game, 10, ::colourQuestion)
    LearnGame.Counting -> Triple(game, 6, CountQuestionProvider())
    LearnGame.Letters -> Triple(game, 6, LetterQuestionFactory())
    else -> null
}

/** Ten times-table questions on the chosen tables. */
@Suppress("UNCHECKED_CAST")
fun timesTableRound(tables: Set<Int>): Triple<LearnGame, Int, () -> Question> =
    Triple(LearnGame.Times, 10, ArithmeticQuestionFactory(1, tables.toList()) as () -> Question)

/** Ten sums whose numbers stay up to max. */
@Suppress("UNCHECKED_CAST")
fun sumsRound(max: Int): Triple<LearnGame, Int, () -> Question> =
    Triple(LearnGame.AddSub, 10, PuzzleGeneratorLambda(max, 1) as () -> Question)

/** Ten clock questions at the given level (1 to 3). */
@Suppress("UNCHECKED_CAST")
fun clockRound(level: Int): Triple<LearnGame, Int, () -> Question> =
    Triple(LearnGame.Time, 10, PuzzleGeneratorLambda(level, 2) as () -> Question)

/**
 * Stars for a score: none for no questions or under 40 %, then one, two, or three from 90 %.
 */
fun starCount(correct: Int, total: Int): Int {
    if (total <= 0) return 0
    val percent = correct * 100 / total
    return when {
        percent >= 90 -> 3
        percent >= 70 -> 2
        percent >= 40 -> 1
        else -> 0
    }
}

/**
 * Adds a finished round to the profile's results in learn_scores, a JSON object of arrays keyed
 * by profile id; each entry holds the date (d), game (g), correct (c) and total (t).
 */
fun saveResult(store: Preferences, profile: String, game: LearnGame, correct: Int, total: Int) {
    val all = runCatching { JSONObject(store.getLearnScores()) }.getOrDefault(JSONObject())
    val list = all.optJSONArray(profile) ?: JSONArray()
    list.put(
        JSONObject()
            .put("d", LocalDate.now().toString())
            .put("g", game.name)
            .put("c", correct)
            .put("t", total)
    )
    store.setLearnScores(all.put(profile, list).toString())
}

/** The profile's saved results, oldest first; an unreadable store gives none. */
fun gameResults(store: Preferences, profile: String): List<GameResult> {
    val list = runCatching { JSONObject(store.getLearnScores()) }.getOrDefault(JSONObject())
        .optJSONArray(profile) ?: return emptyList()
    return (0 until list.length()).mapNotNull { list.optJSONObject(it) }.map {
        GameResult(it.optString("d"), it.optString("g"), it.optInt("c"), it.optInt("t"))
    }
}

/** Monday to Sunday of the week holding date, each with its stars and number of rounds. */
fun weekSummary(results: List<GameResult>, date: LocalDate): List<DayStars> {
    val monday = date.with(DayOfWeek.MONDAY)
    return (0L until 7L).map { offset ->
        val day = monday.plusDays(offset)
        val played = results.filter { it.date == day.toString() }
        DayStars(day, played.sumOf { starCount(it.correct, it.total) }, played.size)
    }
}

/** The profile's spelling words, one a line under spelling_words_<profile>; blank lines are dropped. */
fun spellingWords(store: Preferences, profile: String): List<String> =
    store.getLineSet("spelling_words_$profile").map { it.trim() }
