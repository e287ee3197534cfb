/*
 * Robolectric tests that play the Learn section's quizzes for the profile "kid" as a child would,
 * reading the screen with LauncherHost.screenText and pressing options by their text with
 * LauncherHost.click or by remote key. Most tests work out the right answer from the question's
 * own text (a sum, a picture, a gapped word), answer it, then wait for the verdict and score
 * lines. The finished rounds are then read back from Preferences.getLearnScores, a JSON object
 * keyed by profile whose array holds one entry per round, with "g" the game key and "c" the number
 * right. The last two tests open the game from a focused window through learnPicking, so that DPAD
 * keys move the focus.
 */
package com.bribenex.tvlauncher

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.ui.Preferences
import app.ui.ShapeKind
import app.ui.TextToSpeechManager
import app.ui.colors
import app.ui.colourQuestion
import app.ui.emojiPlurals
import app.ui.emojiWords
import app.ui.sentenceGaps
import app.ui.showGameScreen
import app.ui.showQuestion
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Each test builds its own activity and content, so scores saved by one test do not show up in
 * another's "kid" array.
 */
@RunWith(RobolectricTestRunner::class)
class LearnTest : ScreenTest() {
    @Test
    fun twoRoundsOfSumsScoreTheWrongAnswerAndSaveEachRound() {
        // The Learn section shows showGameScreen for the profile, as HomeScreen2 does.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { showGameScreen("kid") }
        val root = activity.window.decorView
        // The quiz waits with delay(), which runs on the wall clock.
        TestSupport.step()
        LauncherHost.click(root, "Adding and taking away")
        TestSupport.waitFor("Up to 10")
        LauncherHost.click(root, "Up to 10")
        TestSupport.waitFor("Question 1 of 10")
        for (round in 1..2) {
            repeat(10) { i ->
                val text = LauncherHost.screenText(root)
                // The minus is U+2212, not an ASCII hyphen, so "9 − 4 = ?" gives a=9, sign="−",
                // b=4, and the next line gives 5.
                val (a, sign, b) = Regex("""(\d+) ([+\u2212]) (\d+) = \?""").find(text)!!.destructured
                val answer = if (sign == "+") a.toInt() + b.toInt() else a.toInt() - b.toInt()
                // One wrong answer, in the first round only.
                if (round == 1 && i == 0) {
                    // Takes the first bare whole number on screen that is not the answer.
                    // "Question 1 of 10" and the sum line do not parse as integers, so the pick is
                    // one of the offered options.
                    val wrong = text.lines().first { it.toIntOrNull() != null && it.toInt() != answer }
                    LauncherHost.click(root, wrong)
                    TestSupport.waitFor("Not quite")
                    assertTrue("Not quite. It is $answer" in LauncherHost.screenText(root))
                } else {
                    LauncherHost.click(root, answer.toString())
                }
                // After the tenth question (i = 9) the end screen comes in place of a "Question 11
                // of 10".
                TestSupport.waitFor(if (i < 9) "Question ${i + 2} of 10" else "You got")
            }
            val result = LauncherHost.screenText(root)
            // Round 1 had exactly one wrong answer, so it scores 9; round 2 is all right, so it
            // scores 10.
            assertTrue(result, (if (round == 1) "You got 9 out of 10" else "You got 10 out of 10") in result)
            if (round == 1) {
                LauncherHost.click(root, "\u25b6  Play again")
                TestSupport.waitFor("Question 1 of 10")
            }
        }
        // Two rounds give two entries in play order, so index 0 is the 9 and index 1 is the 10.
        val saved = JSONObject(Preferences(activity).getLearnScores()).getJSONArray("kid")
        assertEquals(2, saved.length())
        assertEquals(listOf(9, 10), (0..1).map { saved.getJSONObject(it).getInt("c") })
        assertEquals("AddSub", saved.getJSONObject(0).getString("g"))
    }

    @Test
    fun timesTablesAskOnlyThePickedTablesAndSaveTheRound() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { showGameScreen("kid") }
        val root = activity.window.decorView
        TestSupport.step()
        LauncherHost.click(root, "Times tables")
        TestSupport.waitFor("Which times tables?")
        // 2, 5 and 10 are picked at first: 2 and 5 are dropped and 7 added.
        for (chip in listOf("2", "5", "7")) LauncherHost.click(root, chip).also { TestSupport.step() }
        LauncherHost.click(root, "\u25b6  Start")
        TestSupport.waitFor("Question 1 of 10")
        // The TV reads the question's spoken words, the sum itself, not the "What is…" over it.
        val (x, y) = Regex("""(\d+) × (\d+) = \?""").find(LauncherHost.screenText(root))!!.destructured
        // The speech engine is made asynchronously, so this polls for up to 5 seconds until a
        // TextToSpeech instance exists.
        val end = System.currentTimeMillis() + 5_000
        while (org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance() == null && System.currentTimeMillis() < end) TestSupport.step()
        TestSupport.step()
        val engine = org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The shadow engine only speaks after a successful onInit, so the test calls it by hand
        // before reading lastSpokenText.
        engine.onInitListener.onInit(android.speech.tts.TextToSpeech.SUCCESS)
        assertTrue(engine.lastSpokenText, engine.lastSpokenText.startsWith("What is $x times $y"))
        repeat(10) { i ->
            val (a, b) = Regex("""(\d+) × (\d+) = \?""").find(LauncherHost.screenText(root))!!.destructured
            // With only 7 and 10 picked, every question must have 7 or 10 as one of its two
            // numbers.
            assertTrue("$a × $b", a.toInt() in setOf(7, 10) || b.toInt() in setOf(7, 10))
            LauncherHost.click(root, (a.toInt() * b.toInt()).toString())
            TestSupport.waitFor(if (i < 9) "Question ${i + 2} of 10" else "You got")
        }
        assertTrue(LauncherHost.screenText(root), "You got 10 out of 10" in LauncherHost.screenText(root))
        val saved = JSONObject(Preferences(activity).getLearnScores()).getJSONArray("kid").getJSONObject(0)
        assertEquals("Times" to 10, saved.getString("g") to saved.getInt("c"))
    }

    @Test
    fun theQuizzesThatStartAtOnceAskTheirOwnQuestionAndScoreTheAnswer() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { showGameScreen("kid") }
        val root = activity.window.decorView
        TestSupport.step()
        // These maps run from what the screen shows back to the answer: picture to word, sentence
        // to word, plural to the single form.
        val pictureWords = emojiWords.associate { (word, picture) -> picture to word }
        val gapWords = sentenceGaps.associate { (word, sentence) -> sentence to word }
        val plurals = emojiPlurals.associate { (one, many) -> many to one }
        for (game in listOf("Missing letter", "Spelling", "Letters", "Counting", "Colours", "Shapes")) {
            LauncherHost.click(root, game)
            val lines = TestSupport.waitFor("Question 1 of").lines()
            // The answer, where the question's text tells it; the shapes and a colour to name are drawn.
            val answer: String? = when (game) {
                "Missing letter" -> {
                    val word = pictureWords.getValue(lines.first { it in pictureWords })
                    // The gapped line has the word's length once its spaces are dropped. For "cat"
                    // shown as "c _ t", the split gives ["c", "_", "t"], the gap is at index 1,
                    // and the answer is "a".
                    val gapped = lines.first { it.replace(" ", "").length == word.length && '_' in it }.split(" ")
                    word[gapped.indexOf("_")].toString()
                }
                "Spelling" -> gapWords.getValue(lines.first { it in gapWords })
                "Letters" -> lines.first { it.matches(Regex("[A-Z] [a-z]")) }.take(1)
                "Counting" -> {
                    // The plural named in "How many …?" maps back to the single item, whose rows
                    // are counted.
                    val one = plurals.getValue(Regex("How many (\\w+)\\?").find(lines.joinToString("\n"))!!.groupValues[1])
                    // The picture's rows: lines of that emoji alone (the score line has a star too).
                    lines.filter { line -> line.split(" ").all { it == one } }.sumOf { it.split(" ").size }.toString()
                }
                else -> null
            }
            if (answer != null) {
                LauncherHost.click(root, answer)
                // A right first answer moves the score line to "⭐ 1".
                assertTrue(game, "\u2b50 1" in TestSupport.waitFor("Well done!"))
            } else {
                // An option shown once (not the colour's name to find): the score follows the verdict.
                val names = if (game == "Shapes") ShapeKind.entries.map { it.label } else colors.map { it.first }
                // "Find the colour" draws its options in their colours: OK on the first, which has the focus.
                if ("Find the colour" in lines) TestSupport.remote(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
                else LauncherHost.click(root, names.first { name -> lines.count { it == name } == 1 })
                // For Colours and Shapes the answer is not read from the text, so either verdict
                // passes. A right pick must show one star; a wrong pick must show zero stars and
                // the right answer.
                TestSupport.step(300)
                val told = TestSupport.screen()
                assertTrue(told, if ("Well done!" in told) "\u2b50 1" in told else "\u2b50 0" in told && "Not quite. It is " in told)
            }
            // Back returns to the game menu, so the next game in the loop can be picked from it.
            activity.onBackPressedDispatcher.onBackPressed()
            TestSupport.waitFor("Choose a game.")
        }
    }

    @Test
    fun findTheColourShowsItsOptionsAsColoursNamingOnlyTheOneToFind() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Draws colour questions until one has backgrounds, the kind whose options are drawn as
        // colours.
        val question = generateSequence { colourQuestion() }.first { it.backgrounds != null }
        activity.setContent { showQuestion("Colours", 1, false, TextToSpeechManager(activity), { question }, { _, _ -> }, {}) }
        val lines = TestSupport.waitFor("Find the colour").lines()
        // Of all colour names, only the one to find (bigText) may appear as a line; the options
        // carry no names.
        assertEquals(listOf(question.bigText), colors.map { it.first }.filter { it in lines })
    }

    @Test
    fun myWordsAreSpeltLetterByLetterAWrongLetterIsNotTakenAndTheRoundIsSaved() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The words the web page keeps for the profile, one a line.
        Preferences(activity).saveString("spelling_words_kid", "cat\nfrog")
        activity.setContent { showGameScreen("kid") }
        val root = activity.window.decorView
        TestSupport.step()
        LauncherHost.click(root, "My words")
        for (i in 0..1) {
            // The order of the words is not fixed, so the word is whichever of the two is shown.
            val word = listOf("cat", "frog").first { it in TestSupport.waitFor("Word ${i + 1} of 2").lines() }
            LauncherHost.click(root, "I've got it  \u25b6")
            val tiles = TestSupport.waitFor("Now spell it.").lines().filter { it.matches(Regex("[a-z]")) }
            // The word's letters and two more, shuffled.
            assertEquals(word.map { it.toString() }.sorted(), tiles.filter { it[0] in word }.sorted())
            assertEquals(word.length + 2, tiles.size)
            if (i == 0) {
                // A letter the word hasn't got is not taken.
                LauncherHost.click(root, tiles.first { it[0] !in word })
                TestSupport.step()
                // The answer row stays all gaps, for example "_ _ _" for "cat", because the wrong
                // tile is not placed.
                assertTrue(LauncherHost.screenText(root).lines().contains(word.map { "_" }.joinToString(" ")))
            }
            for (letter in word) LauncherHost.click(root, letter.toString()).also { TestSupport.step() }
            // The first word had a wrong tap, so it earns "You did it!"; the second was spelt
            // without one, so it earns "Perfect!".
            assertTrue(TestSupport.waitFor("\u2705").lines().contains(if (i == 0) "\u2705  You did it!" else "\u2705  Perfect!"))
        }
        assertTrue("You got 2 out of 2" in TestSupport.waitFor("You got"))
        val saved = JSONObject(Preferences(activity).getLearnScores()).getJSONArray("kid").getJSONObject(0)
        assertEquals("MyWords" to 2, saved.getString("g") to saved.getInt("c"))
    }

    @Test
    fun tellingTheTimeOffersClockTimesScoresThePicksAndTheStarChartCountsTheRoundsStars() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { showGameScreen("kid") }
        val root = activity.window.decorView
        TestSupport.step()
        LauncherHost.click(root, "Telling the time")
        TestSupport.waitFor("O'clock and half past")
        LauncherHost.click(root, "O'clock and half past")
        TestSupport.waitFor("Question 1 of 10")
        var right = 0
        repeat(10) { i ->
            // Four times to choose from, o'clock or half past, for the clock drawn.
            val options = LauncherHost.screenText(root).lines().filter { it.matches(Regex("\\d+ o'clock|half past \\d+")) }
            assertEquals(LauncherHost.screenText(root), 4, options.distinct().size)
            // Always picks the first option, so right or wrong is not known in advance and is
            // counted from the verdict.
            LauncherHost.click(root, options.first())
            // The 300 ms step shows the verdict before the next question replaces it.
            TestSupport.step(300)
            val told = TestSupport.screen()
            if ("Well done!" in told) right++ else assertTrue(told, Regex("Not quite. It is (\\d+ o'clock|half past \\d+)").containsMatchIn(told))
            TestSupport.waitFor(if (i < 9) "Question ${i + 2} of 10" else "You got")
        }
        assertTrue("You got $right out of 10" in TestSupport.waitFor("You got"))
        val saved = JSONObject(Preferences(activity).getLearnScores()).getJSONArray("kid").getJSONObject(0)
        assertEquals("Time" to right, saved.getString("g") to saved.getInt("c"))
        activity.onBackPressedDispatcher.onBackPressed()
        TestSupport.waitFor("Choose a game.")
        LauncherHost.click(root, "My star chart")
        // 40, 70 and 90 per cent right earn one, two and three stars.
        val stars = listOf(4, 7, 9).count { right >= it }
        val chart = TestSupport.waitFor("Back to Learn")
        assertTrue(chart, (if (stars == 0) "Play a game to earn your first stars this week!" else "That is $stars star") in chart)
    }
    /** The Learn tab in a window with the TV's focus, [game] picked from its menu. */
    private fun learnPicking(game: String): android.view.View {
        // The activity is only created here, so the content can be set before start and resume.
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        controller.get().setContent { showGameScreen("kid") }
        // windowFocusChanged(true) gives the window the focus, which DPAD and OK presses need in
        // order to move through the Compose focus.
        val root = controller.start().postCreate(null).resume().visible().windowFocusChanged(true).get().window.decorView
        TestSupport.drawnUntil(root, game)
        LauncherHost.click(root, game)
        // Waits on a NUL text, which no label here holds, so the call only gives the game's first
        // screen time to draw.
        TestSupport.drawnUntil(root, "\u0000", 500)
        return root
    }

    @Test
    fun timesTablesStartIsReachedWithTheRemote() {
        val root = learnPicking("Times tables")
        // From the 2 chip down past the 8 to the row under the chips, right to Start, OK.
        val (down, right) = listOf(android.view.KeyEvent.KEYCODE_DPAD_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT)
        // Each key is followed by a 300 ms draw, so the focus move lands before the next key.
        for (k in listOf(down, down, right, right, right, android.view.KeyEvent.KEYCODE_DPAD_CENTER)) { TestSupport.remote(k); TestSupport.drawnUntil(root, "\u0000", 300) }
        assertTrue(TestSupport.screen(), "Question 1 of 10" in TestSupport.waitFor("Question 1 of 10", 3_000))
    }

    @Test
    fun aRoundPlayedWithTheRemoteTakesTheSecondChoiceAndItsEndScreensBackToLearn() {
        val root = learnPicking("Telling the time")
        val (right, ok) = listOf(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_CENTER)
        // Right to "Quarter past and quarter to", OK; then OK on the first answer of each question.
        TestSupport.remote(right)
        // Right then OK picks the second level on the level screen.
        TestSupport.remote(ok)
        val asked = StringBuilder()
        for (i in 1..10) {
            asked.append(TestSupport.waitFor("Question $i of 10"))
            // OK on each question presses the option holding the focus, and the 1500 ms step lets
            // the verdict pass to the next question.
            TestSupport.remote(ok)
            TestSupport.step(1500)
        }
        // A "quarter past" or "quarter to" time in any asked question shows that the second level,
        // not the first, was played.
        assertTrue(asked.toString(), Regex("quarter (past|to) \\d").containsMatchIn(asked))
        // The end screen: right to Back to Learn, OK.
        TestSupport.waitFor("You got")
        // On the end screen, right then OK presses Back to Learn, which must bring the game menu
        // back within 3 seconds.
        TestSupport.remote(right)
        TestSupport.remote(ok)
        assertTrue(TestSupport.screen(), "Choose a game." in TestSupport.drawnUntil(root, "Choose a game.", 3_000))
    }
}
