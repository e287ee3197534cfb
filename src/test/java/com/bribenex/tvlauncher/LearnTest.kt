package com.bribenex.tvlauncher

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.ui.Preferences
import app.ui.showGameScreen
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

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
                val (a, sign, b) = Regex("""(\d+) ([+\u2212]) (\d+) = \?""").find(text)!!.destructured
                val answer = if (sign == "+") a.toInt() + b.toInt() else a.toInt() - b.toInt()
                // One wrong answer, in the first round only.
                if (round == 1 && i == 0) {
                    val wrong = text.lines().first { it.toIntOrNull() != null && it.toInt() != answer }
                    LauncherHost.click(root, wrong)
                    TestSupport.waitFor("Not quite")
                    assertTrue("Not quite. It is $answer" in LauncherHost.screenText(root))
                } else {
                    LauncherHost.click(root, answer.toString())
                }
                TestSupport.waitFor(if (i < 9) "Question ${i + 2} of 10" else "You got")
            }
            val result = LauncherHost.screenText(root)
            assertTrue(result, (if (round == 1) "You got 9 out of 10" else "You got 10 out of 10") in result)
            if (round == 1) {
                LauncherHost.click(root, "\u25b6  Play again")
                TestSupport.waitFor("Question 1 of 10")
            }
        }
        val saved = JSONObject(Preferences(activity).getLearnScores()).getJSONArray("kid")
        assertEquals(2, saved.length())
        assertEquals(listOf(9, 10), (0..1).map { saved.getJSONObject(it).getInt("c") })
        assertEquals("AddSub", saved.getJSONObject(0).getString("g"))
    }
}
