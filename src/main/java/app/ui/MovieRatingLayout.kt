/*
 * Draws a flip-clock style card with two cream halves in a brown frame, and a flap that turns over
 * to show a change in value. With no range, both halves show the fallback number and no flap is
 * drawn. With a range (first, second), each static half shows the value it will hold once the flip
 * ends. The flap starts on the other half with the first value on its front and ends, after 180
 * degrees, with the second value on its back. The caller drives flipProgress, and the labels come
 * from minLabel and maxLabel.
 */
package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

/** The page colour of both halves and of the turning flap (a cream paper). */
private val FlipCardColor = Color(0xFFFFF8E7)

@Composable
fun MovieRatingLayout(
    flipProgress: Animatable<Float, AnimationVector1D>,
    strokeWidth: Float,
    ratingRange: MutableState<Pair<Int, Int>?>,
    fallbackProvider: MutableIntState,
    minLabel: @Composable (Int) -> Unit,
    maxLabel: @Composable (Int) -> Unit,
) {
    BoxWithConstraints {
        // The card is as wide as the space allows but no wider than 1.9 times the height;
        // totalWidth is half of that width.
        val computedHeight = minOf(maxWidth, maxHeight * 1.9f)
        val totalWidth = computedHeight / 2

        Box(
            modifier = Modifier
                .width(computedHeight)
                .fillMaxHeight()
                .background(Color(0xFF6B4226), RoundedCornerShape(14.dp))
                .padding(6.dp)
        ) {
            val currentRange = ratingRange.value
            // A rising range such as (3, 5) counts as reversed, so the flap sits on the right half
            // and turns leftwards; a falling or equal range puts it on the left.
            val isReversed = currentRange != null && currentRange.second > currentRange.first

            // For (3, 5) the left half shows 3 and the right half 5. For (5, 3) the left shows 3
            // and the right 5 as well, because the flap covers whichever half still needs the old
            // value.
            val startValue = when {
                currentRange == null -> fallbackProvider.intValue
                isReversed -> currentRange.first
                else -> currentRange.second
            }
            val endValue = when {
                currentRange == null -> fallbackProvider.intValue
                isReversed -> currentRange.second
                else -> currentRange.first
            }
            // Two halves of totalWidth minus 6dp fill exactly the inside of the 6dp padding. For a
            // 300dp card the inside is 288dp and each half is 144dp.
            val contentHeight = totalWidth - 6.dp

            Row(modifier = Modifier.fillMaxSize()) {
                Box(
                    modifier = Modifier
                        .width(contentHeight)
                        .fillMaxHeight()
                        .background(FlipCardColor, RoundedCornerShape(topStart = 10.dp, bottomStart = 10.dp))
                        .padding(14.dp)
                        .clip(RoundedCornerShape(10.dp))
                ) {
                    minLabel(startValue)
                }
                Box(
                    modifier = Modifier
                        .width(contentHeight)
                        .fillMaxHeight()
                        .background(FlipCardColor, RoundedCornerShape(topEnd = 10.dp, bottomEnd = 10.dp))
                ) {
                    maxLabel(endValue)
                }
            }

            // A thin translucent line drawn over the join between the two halves.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(3.dp)
                    .fillMaxHeight()
                    .background(Color.Black.copy(alpha = 0.25f))
            )

            if (currentRange != null) {
                // flipProgress 0 is flat and 1 has turned fully over; at 0.5 the angle is 90 and
                // the back face takes over.
                val angle = flipProgress.value * 180f
                // Until the flap passes 90 degrees its front face is visible
                val showFront = angle < 90f
                // Used for shading: it is 0 when flat at 0 or 180 degrees and 1 edge-on at 90, so
                // the shadow is darkest mid-turn.
                val sinValue = kotlin.math.sin(Math.toRadians(angle.toDouble())).toFloat()

                // The layer block is rebuilt whenever the direction, angle or strokeWidth changes,
                // so a new lambda is made as the angle changes.
                val flapTransform: GraphicsLayerScope.() -> Unit = remember(isReversed, angle, strokeWidth) {
                    {
                        rotationY = if (isReversed) -angle else angle
                        // The flap pivots on its inner edge at the card's centre: the left edge
                        // when it sits on the right, the right edge when it sits on the left.
                        transformOrigin = TransformOrigin(if (isReversed) 0f else 1f, 0.5f)
                        // strokeWidth is scaled by the layer's density to set the camera distance,
                        // which controls how strong the 3D perspective looks.
                        cameraDistance = strokeWidth * density
                    }
                }

                Box(
                    modifier = Modifier
                        .align(if (isReversed) Alignment.CenterEnd else Alignment.CenterStart)
                        .width(contentHeight)
                        .fillMaxHeight()
                        .graphicsLayer(flapTransform)
                        .background(FlipCardColor, RoundedCornerShape(10.dp))
                ) {
                    if (showFront) {
                        // The front face keeps the style of the half it covers: padded and clipped
                        // as minLabel on the left, plain maxLabel on the right.
                        val frontValue = currentRange.first
                        if (isReversed) {
                            maxLabel(frontValue)
                        } else {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(14.dp)
                                    .clip(RoundedCornerShape(10.dp))
                            ) {
                                minLabel(frontValue)
                            }
                        }
                    } else {
                        // The back face is mirrored so its content reads correctly once turned over
                        Box(modifier = Modifier.fillMaxSize().graphicsLayer { rotationY = 180f }) {
                            // The back face lands over the opposite half, so it takes that half's
                            // style: minLabel when it ends on the left, maxLabel when it ends on
                            // the right.
                            val backValue = currentRange.second
                            if (isReversed) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .padding(14.dp)
                                        .clip(RoundedCornerShape(10.dp))
                                ) {
                                    minLabel(backValue)
                                }
                            } else {
                                maxLabel(backValue)
                            }
                        }
                    }

                    // Shadow over either face. At 45 degrees sin is about 0.707, giving an alpha
                    // of about 0.2.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black.copy(alpha = sinValue * 0.28f))
                    )
                }
            }
        }
    }
}
