/*
 * Converts between Compose geometry and unit values and animation vectors. Each instance holds an
 * index, and invoke picks the conversion by that index, so one class serves as both halves of many
 * converters. Packed values are split into their high and low 32 bits for x or width and y or
 * height. An input of the wrong type throws ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt
import kotlin.jvm.internal.Lambda

class VectorConverter(arity: Int, val index: Int) : Lambda<Any?>(arity), (Any?) -> Any? {
    companion object {
        /**
         * Instances with the same index convert the same way; for example pxToDpOffset and
         * dpSizeToPx both use 2, and floatToInt and floatToPx both use 12.
         */
        @JvmField val dpOffsetToPx = VectorConverter(1, 1)
        @JvmField val pxToDpOffset = VectorConverter(1, 2)
        @JvmField val dpSizeToPx = VectorConverter(1, 2)
        @JvmField val pxToDpSize = VectorConverter(1, 3)
        @JvmField val dpToFloat = VectorConverter(1, 3)
        @JvmField val floatToDp = VectorConverter(1, 4)
        @JvmField val intToFloat = VectorConverter(1, 11)
        @JvmField val floatToInt = VectorConverter(1, 12)
        @JvmField val offsetToPxVector = VectorConverter(1, 13)
        @JvmField val pxVectorToOffset = VectorConverter(1, 14)
        @JvmField val sizeToVector = VectorConverter(1, 17)
        @JvmField val vectorToSize = VectorConverter(1, 18)
        @JvmField val floatToPx = VectorConverter(1, 12)
        @JvmField val rectToVector = VectorConverter(1, 15)
        @JvmField val vectorToRect = VectorConverter(1, 16)
        @JvmField val intOffsetToVector = VectorConverter(1, 7)
        @JvmField val vectorToIntOffset = VectorConverter(1, 8)
        @JvmField val dpRectToVector = VectorConverter(1, 17)
        @JvmField val vectorToDpRect = VectorConverter(1, 18)
    }

    override fun invoke(value: Any?): Any = when (index) {
        // Index 0 only checks that the value is an AnimationScope and returns Unit.
        0 -> {
            value as AnimationScope<*, *>
            Unit
        }
        1 -> {
            val packed = (value as DpOffset).packedValue
            val unspecified = DpOffset.Unspecified.packedValue
            // DpOffset.Unspecified fails with IllegalStateException before either half is read.
            check(packed != unspecified) { "DpOffset is unspecified" }
            // The high 32 bits hold x and the low 32 bits hold y, each as Float bits; packed
            // 0x41200000_40A00000 gives x 10.0 and y 5.0.
            val x = Float.fromBits((packed shr 32).toInt())
            check(packed != unspecified) { "DpOffset is unspecified" }
            val y = Float.fromBits((0xffffffffL and packed).toInt())
            AnimationVector2D(x, y)
        }
        2 -> {
            value as AnimationVector2D
            DpOffset(Dp(value.v1), Dp(value.v2))
        }
        // Dp converts to and from its plain Float value, and index 5 turns any Number into a
        // Float.
        3 -> AnimationVector1D((value as Dp).value)
        4 -> Dp((value as AnimationVector1D).value)
        5 -> AnimationVector1D((value as Number).toFloat())
        6 -> (value as AnimationVector1D).value
        7 -> {
            val packed = (value as IntOffset).packedValue
            // The same high and low split is used, but each half is an Int turned into a Float;
            // IntOffset(3, -2) gives (3.0, -2.0).
            AnimationVector2D((packed shr 32).toInt().toFloat(), (0xffffffffL and packed).toInt().toFloat())
        }
        8 -> {
            value as AnimationVector2D
            // roundToInt rounds halves toward positive infinity, so (2.5, -2.5) gives IntOffset(3,
            // -2); a NaN component throws IllegalArgumentException.
            IntOffset(value.v1.roundToInt(), value.v2.roundToInt())
        }
        9 -> {
            val packed = (value as IntSize).packedValue
            AnimationVector2D((packed shr 32).toInt().toFloat(), (0xffffffffL and packed).toInt().toFloat())
        }
        10 -> {
            value as AnimationVector2D
            IntSize(value.v1.roundToInt(), value.v2.roundToInt())
        }
        // The Number is truncated to an Int first, so 3.9 animates as 3.0.
        11 -> AnimationVector1D((value as Number).toInt().toFloat())
        // toInt truncates toward zero, so 2.9 gives 2 and -2.9 gives -2, unlike the roundToInt
        // used by indices 8 and 10.
        12 -> (value as AnimationVector1D).value.toInt()
        13 -> {
            val packed = (value as Offset).packedValue
            // x and y are read from the packed Offset into v1 and v2, and index 14 rebuilds the
            // Offset from them.
            AnimationVector2D(Offset(packed).x, Offset(packed).y)
        }
        14 -> {
            value as AnimationVector2D
            Offset(value.v1, value.v2)
        }
        15 -> {
            value as Rect
            // The Rect edges go in order left, top, right, bottom into v1 to v4, and index 16
            // reads them back in the same order.
            AnimationVector4D(value.left, value.top, value.right, value.bottom)
        }
        16 -> {
            value as AnimationVector4D
            Rect(value.v1, value.v2, value.v3, value.v4)
        }
        17 -> {
            val packed = (value as Size).packedValue
            // width goes into v1 and height into v2.
            AnimationVector2D(Size(packed).width, Size(packed).height)
        }
        else -> {
            // Index 18, and any index without its own branch, builds a Size from v1 as width and
            // v2 as height.
            value as AnimationVector2D
            Size(value.v1, value.v2)
        }
    }
}
