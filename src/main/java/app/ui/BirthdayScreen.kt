/*
 * Shows a full-screen greeting for one profile. It fades in, stays for a fixed time and then calls
 * the supplied loader to leave; a confirm key or a back press leaves sooner. GreetingContent uses
 * the profile's enabled flag to pick one of two layouts: a birthday layout over ConfettiBackground
 * with a pulsing avatar and an optional age, or a time-of-day greeting over a seasonal background.
 * Clock values are read once per contact and shared by the greeting, the background brush, the
 * season and the date line. ConfettiBackground runs its own frame clock and redraws its seeded
 * pieces from it.
 */
package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Period
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.delay
import app.ui.GuideParser2.withFocusGroup

/**
 * Top-level list built once, when the file's properties are first initialised, so its second entry
 * is whatever AppTheme.colors().accent returned at that moment.
 */
val GRADIENTS = listOf(
    Color(0xFFFF5A5A),
    AppTheme.colors().accent,
    Color(0xFF7BE28F),
    Color(0xFF6F8CFF),
    Color(0xFFB27BFF),
    Color(0xFFFF8AD8),
    Color(0xFF5AD2FF)
)

@Composable
fun ConfettiBackground(
    modifier: Modifier
) {
    // Fixed seeds keep the confetti layout identical on every recomposition.
    val shapes = remember {
        val rng7 = Random(7)
        List(60) { RandomStyle2(rng7) }
    }
    val sparkles = remember {
        val rng11 = Random(11)
        List(9) { RandomStyle(rng11, it) }
    }
    // Seconds since the first frame, as a float; a frame 1500 ms after the start gives 1.5.
    val elapsed = remember { mutableStateOf(0f) }
    LaunchedEffect(Unit) {
        // The first frame's time is the zero point, so the animation always begins at 0 whatever
        // the device uptime.
        val start = withFrameMillis { it }
        // Loops once per frame until the effect is cancelled when this composable leaves
        // composition.
        while (true) {
            withFrameMillis { frame -> elapsed.value = (frame - start) / 1000f }
        }
    }
    // Reading elapsed.value inside the draw block makes the canvas redraw on each frame tick.
    // Sparkles are drawn first, so the 60 shapes paint over them.
    Canvas(modifier) {
        sparkles.forEach { it.draw(this, elapsed.value) }
        shapes.forEach { it.draw(this, elapsed.value) }
    }
}

@Composable
fun GreetingContent(
    contact: ProfileEntry,
    appListLoader: AppListLoader
) {
    val enabled = contact.enabled
    // Birthday screens stay longer: adding the 800 ms fade, that is about 8.8 s before leaving,
    // against 5.8 s otherwise.
    val holdSeconds = if (enabled) 8 else 5

    // Keyed by contact, so a new profile starts again from fully transparent.
    val fadeIn = remember(contact) { Animatable(0f) }
    DisposableEffect(Unit) {
        onDispose { }
    }
    // Fade in, hold the greeting for a while, then move on.
    LaunchedEffect(contact) {
        // These steps run in order inside one coroutine. A contact change cancels it and restarts
        // the timer, and so does leaving composition, so a discarded timer never reaches the
        // loader call.
        fadeIn.animateTo(1f, tween(800))
        delay(holdSeconds * 1000L)
        appListLoader()
    }
    // A back press leaves at once without waiting for the timer.
    BackHandler { appListLoader() }

    // Remembered, so the hour and date stay fixed while this contact is shown, even if the clock
    // crosses an hour boundary or midnight.
    val now = remember(contact) { LocalDateTime.now() }
    val h = now.hour
    // Hours 0 to 4 and 18 to 23 fall to evening; 17:59 is still afternoon and 18:00 is evening.
    val greeting = when (h) {
        in 5..11  -> "Good Morning"
        in 12..17 -> "Good Afternoon"
        else      -> "Good Evening"
    }

    // The enabled flag wins over the hour, so a birthday always gets the purple gradient;
    // otherwise the hour ranges match the greeting text.
    val backgroundBrush = remember(contact) {
        when {
            enabled -> Brush.verticalGradient(listOf(Color(0xFF2A1260), Color(0xFF6A2C9E)))
            now.hour in 5..11 -> Brush.verticalGradient(listOf(Color(0xFF2C5AA8), Color(0xFFE59A62)))
            now.hour in 12..17 -> Brush.verticalGradient(listOf(Color(0xFF2379BC), Color(0xFF8FD3EE)))
            else -> Brush.verticalGradient(
                listOf(AppTheme.colors().background, Color(0xFF3A2370))
            )
        }
    }

    // Alpha is set inside graphicsLayer, so the fade changes only the layer rather than
    // recomposing the tree. The root must be focusable to receive key events.
    val rootModifier = Modifier.fillMaxSize()
        .graphicsLayer { alpha = fadeIn.value }
        .background(backgroundBrush)
        .withFocusGroup()
        .focusable()
        .onKeyEvent { event ->
            if (event.type == KeyEventType.KeyUp && event.nativeKeyEvent.keyCode in CONFIRM_KEY_CODES) {
                // Acting on key release rather than press means one key stroke calls the loader
                // once; returning true consumes the event.
                appListLoader()
                true
            } else {
                false
            }
        }

    Box(rootModifier) {
        if (enabled) {
            ConfettiBackground(Modifier.fillMaxSize())
        } else {
            // Months 12, 1 and 2 map to winter; each other season covers three consecutive months.
            val month = now.monthValue
            val season = when (month) {
                in 3..5 -> Season.Spring
                in 6..8 -> Season.Summer
                in 9..11 -> Season.Autumn
                else -> Season.Winter
            }
            SeasonBackground(season, Modifier.fillMaxSize())
        }

        // Scale moves from 1 to 1.07 in 900 ms and back again, a 1.8 s cycle. It runs in both
        // layouts but is applied only on birthdays.
        val pulse by rememberInfiniteTransition().animateFloat(
            initialValue = 1f,
            targetValue = 1.07f,
            animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse)
        )

        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val profile = contact.profile
            // The circle colour takes profile.hue as degrees with fixed saturation 0.55 and
            // lightness 0.72, so profiles differ only in hue.
            Box(
                modifier = Modifier.size(150.dp)
                    .scale(if (enabled) pulse else 1f)
                    .background(Color.hsl(profile.hue.toFloat(), 0.55f, 0.72f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                ProfileAvatar(profile, 70.sp)
            }

            if (enabled) {
                androidx.compose.material3.Text(
                    text = "Happy Birthday",
                    color = Color.White,
                    fontSize = 62.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                androidx.compose.material3.Text(
                    text = "${profile.name}!",
                    color = AppTheme.colors().accent,
                    fontSize = 88.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                val today = LocalDate.now()
                // A missing or malformed birth date becomes null instead of throwing, and the age
                // line is then hidden.
                val birthdate = runCatching { LocalDate.parse(profile.birthDate) }.getOrNull()
                // Counts whole years completed as of today: a birth date one day short of 30 years
                // back gives 29. Results outside 1 to 120, such as a future date or one less than
                // a year ago, also hide the line.
                val age = birthdate
                    ?.let { Period.between(it, today).years }
                    ?.takeIf { it in 1..120 }
                if (age != null) {
                    androidx.compose.material3.Text(
                        text = "You are $age today",
                        color = Color.White.copy(alpha = 0.9f),
                        fontSize = 30.sp
                    )
                }
            } else {
                androidx.compose.material3.Text(
                    text = greeting,
                    color = Color.White.copy(alpha = 0.92f),
                    fontSize = 44.sp,
                    textAlign = TextAlign.Center
                )
                androidx.compose.material3.Text(
                    text = profile.name,
                    color = Color.White,
                    fontSize = 84.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // The fixed UK locale gives English weekday and month names whatever the device
                // locale, with the day number unpadded.
                val dateStr = now.format(DateTimeFormatter.ofPattern("EEEE d MMMM", Locale.UK))
                androidx.compose.material3.Text(
                    text = dateStr,
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 22.sp
                )
            }
        }

        androidx.compose.material3.Text(
            text = "Controly TV  0.2.1612849",
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 22.dp),
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 15.sp
        )
        if (enabled) {
            // Padding of 56 dp keeps this line above the footer text at 22 dp.
            androidx.compose.material3.Text(
                text = "Enjoy your special day!",
                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 56.dp),
                color = Color.White.copy(alpha = 0.75f),
                fontSize = 16.sp
            )
        }
    }
}

/**
 * Matched against the platform key code of a key-up event; any one of these ends the greeting
 * early.
 */
val CONFIRM_KEY_CODES = setOf(23, 66, 160, 4)
